package cz.ixroza.alite.tactical.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OrientedPointTest {

    @Test
    public void rotationAndIdentity() {
        OrientedPoint p = new OrientedPoint(new Point(1, 2, 3), new Vector(1, 0, 0));
        OrientedPoint copy = new OrientedPoint(p);
        p.rotate(Math.PI / 2);
        assertTrue(new Vector(0, 1, 0).epsilonEquals(p.orientation, 1e-12));
        assertEquals(new Vector(1, 0, 0), copy.orientation);
        // same position, other heading: another vertex
        assertFalse(p.equals(copy));
        copy.orientation = new Vector(0, 1, 0);
        p.orientation = new Vector(0, 1, 0);
        assertEquals(p, copy);
        assertEquals(p.hashCode(), copy.hashCode());
        assertEquals(new Vector(0, -1, 0), p.getOppositeDirectionPoint().orientation);
        assertEquals(new Point(1, 2, 3), new Point(p.getOppositeDirectionPoint()));
    }
}
