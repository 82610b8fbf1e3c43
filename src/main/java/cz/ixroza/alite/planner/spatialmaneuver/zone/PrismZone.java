package cz.ixroza.alite.planner.spatialmaneuver.zone;

import javax.vecmath.Point2d;

/**
 * A vertical prism over a polygon base (points in order around it) at z = 0; no visitor reads its height.
 */
public class PrismZone implements Zone {
    private final Point2d[] points;

    public PrismZone(Point2d[] points, double height) {
        this.points = points;
    }

    public Point2d[] getPoints() {
        return points;
    }

    @Override
    public void accept(ZoneVisitor visitor) {
        visitor.visit(this);
    }
}
