package cz.ixroza.alite.planner.spatialmaneuver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Counter-clockwise positive, as CarRegulator (steer = -pAngle * angle) needs to turn towards its waypoint. */
public class GeometryUtilsTest {

    @Test
    public void angleIsCounterClockwiseInHalfOpenRange() {
        assertEquals(Math.PI / 2, GeometryUtils.angleBetweenVectors(1, 0, 0, 2), 1e-9);
        assertEquals(-Math.PI / 4, GeometryUtils.angleBetweenVectors(0, 1, 1, 1), 1e-9);
        assertEquals(Math.PI, GeometryUtils.angleBetweenVectors(1, 0, -1, 0), 1e-9);
        assertEquals(Math.PI, GeometryUtils.angleBetweenVectors(-1, 0, 1, 0), 1e-9);
    }
}
