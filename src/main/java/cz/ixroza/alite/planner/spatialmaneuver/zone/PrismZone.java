package cz.ixroza.alite.planner.spatialmaneuver.zone;

import javax.vecmath.Point2d;

/**
 * A vertical prism over a polygon base (points in order around it) at z = 0.
 */
public class PrismZone implements Zone {
    private final Point2d[] points;
    private final double height;

    public PrismZone(Point2d[] points, double height) {
        this.points = points;
        this.height = height;
    }

    public Point2d[] getPoints() {
        return points;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public void accept(ZoneVisitor visitor) {
        visitor.visit(this);
    }
}
