package cz.ixroza.alite.planner.spatialmaneuver;

/**
 * Plane geometry helpers.
 */
public class GeometryUtils {

    private GeometryUtils() {
    }

    /**
     * Signed angle from the first vector to the second in (-PI, PI], counter-clockwise positive:
     * (1, 0) to (0, 1) gives PI/2.
     */
    public static double angleBetweenVectors(double x1, double y1, double x2, double y2) {
        double angle = Math.atan2(x1 * y2 - y1 * x2, x1 * x2 + y1 * y2);
        return angle == -Math.PI ? Math.PI : angle;
    }
}
