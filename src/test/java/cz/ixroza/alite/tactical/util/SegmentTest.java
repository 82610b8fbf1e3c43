/*
 * Tests Segment.getIntersection in the x, y plane: the crossing point comes back with z 0 even
 * when the other segment lies at z 5, and null for parallel segments or for lines that cross
 * outside the segments.
 */
package cz.ixroza.alite.tactical.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.vecmath.Point3d;

import org.junit.Test;

public class SegmentTest {

    @Test
    public void intersections() {
        Segment diagonal = new Segment(0, 0, 4, 4);
        assertEquals(new Point3d(2, 2, 0), diagonal.getIntersection(new Segment(0, 4, 4, 0)));
        assertEquals(new Point3d(1, 1, 0), diagonal.getIntersection(new Segment(new Point3d(1, 0, 5), new Point3d(1, 3, 5))));
        // The line y = 3 meets the diagonal at (3, 3).
        assertEquals(new Point3d(3, 3, 0), diagonal.getIntersection(new Segment(0, 3, 4, 3)));
        // parallel
        assertNull(diagonal.getIntersection(new Segment(1, 0, 5, 4)));
        assertNull(new Segment(0, 0, 4, 0).getIntersection(new Segment(0, 1, 4, 1)));
        // lines cross outside the segments
        assertNull(diagonal.getIntersection(new Segment(5, 0, 5, 3)));
    }
}
