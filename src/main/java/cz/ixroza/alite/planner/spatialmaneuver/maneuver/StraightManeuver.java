/*
 * A straight maneuver between two endpoints, interpolated linearly.
 */
package cz.ixroza.alite.planner.spatialmaneuver.maneuver;

import javax.vecmath.Point3d;

/**
 * A straight line from start to end.
 */
public class StraightManeuver extends Maneuver {
    private final Point3d start;
    private final Point3d end;

    /**
     * Both points are copied, so changing the caller's points later does not move the maneuver.
     */
    public StraightManeuver(Point3d start, Point3d end) {
        this.start = new Point3d(start);
        this.end = new Point3d(end);
    }

    @Override
    public void accept(ManeuverVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Point3d interpolate(double d) {
        Point3d point = new Point3d();
        // A linear blend: d = 0.5 between (0,0,0) and (2,0,0) gives (1,0,0).
        point.interpolate(start, end, d);
        return point;
    }

    @Override
    public double getLength() {
        // Plain Euclidean distance; equal endpoints give 0.
        return start.distance(end);
    }
}
