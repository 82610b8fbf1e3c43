/*
 * Tests Polygon2d on axis-aligned squares built counter-clockwise from (x, y): point containment,
 * segment crossing, polygon overlap, and inflate, which replaces each corner with several points
 * pushed outward.
 */
package cz.ixroza.alite.tactical.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.vecmath.Point2d;

import org.junit.Test;

public class Polygon2dTest {

    private static Polygon2d square(double x, double y, double size) {
        return new Polygon2d(new Point2d[] { new Point2d(x, y), new Point2d(x + size, y),
                new Point2d(x + size, y + size), new Point2d(x, y + size) });
    }

    @Test
    public void insideAndLines() {
        Polygon2d p = square(0, 0, 10);
        assertTrue(p.isInside(new Point2d(5, 5)));
        assertFalse(p.isInside(new Point2d(15, 5)));
        assertTrue(p.intersectsLine(new Point2d(-5, 5), new Point2d(15, 5)));
        // A segment lying wholly inside counts as intersecting.
        assertTrue(p.intersectsLine(new Point2d(2, 2), new Point2d(3, 3)));
        assertFalse(p.intersectsLine(new Point2d(-5, -1), new Point2d(15, -1)));
        // This segment passes near the (10, 10) corner but stays outside it.
        assertFalse(p.intersectsLine(new Point2d(11, 11), new Point2d(12, 20)));
    }

    @Test
    public void polygonsIntersect() {
        Polygon2d p = square(0, 0, 10);
        assertTrue(p.intersects(square(8, 8, 5)));
        assertTrue(p.intersects(square(2, 2, 1)));
        // Containment counts as overlap from either side; the square starting at x 11 leaves a gap
        // of 1 and does not overlap.
        assertTrue(square(2, 2, 1).intersects(p));
        assertFalse(p.intersects(square(11, 0, 5)));
    }

    @Test
    public void inflateGrowsEveryCornerOutwards() {
        Point2d[] ccw = square(0, 0, 10).getPoints();
        // The reversed outline is clockwise, so inflation is checked under both windings.
        Point2d[] cw = { ccw[3], ccw[2], ccw[1], ccw[0] };
        for (Point2d[] outline : new Point2d[][] { ccw, cw }) {
            // inflate(2, 3) turns each of the 4 corners into 3 points, 12 in all; grown[i] belongs
            // to outline[i / 3], lies 2 from that corner and falls outside the square.
            Point2d[] grown = new Polygon2d(outline).inflate(2, 3).getPoints();
            assertEquals(12, grown.length);
            for (int i = 0; i < grown.length; i++) {
                Point2d corner = outline[i / 3];
                assertEquals(2, grown[i].distance(corner), 1e-9);
                assertFalse(square(0, 0, 10).isInside(grown[i]));
            }
            // corner arc: moved incoming edge end, diagonal, moved outgoing edge start
            Point2d middle = grown[1];
            // The middle point of the first corner has equal offsets in x and y, so it sits on the
            // diagonal out of the corner.
            assertEquals(Math.abs(middle.x - outline[0].x), Math.abs(middle.y - outline[0].y), 1e-9);
        }
    }
}
