package cz.ixroza.alite.planner.spatialmaneuver.maneuver;

import javax.vecmath.Point3d;

/**
 * A horizontal arc at the height of its center: from the polar angle startAngle about the center
 * on by angle (counter-clockwise positive, so a negative angle turns right).
 */
public class TurnManeuver extends Maneuver {
    private final Point3d center;
    private final double radius;
    private final double startAngle;
    private final double angle;

    public TurnManeuver(Point3d center, double radius, double startAngle, double angle) {
        this.center = new Point3d(center);
        this.radius = radius;
        this.startAngle = startAngle;
        this.angle = angle;
    }

    public double getAngle() {
        return angle;
    }

    @Override
    public void accept(ManeuverVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Point3d interpolate(double d) {
        double a = startAngle + d * angle;
        return new Point3d(center.x + radius * Math.cos(a), center.y + radius * Math.sin(a), center.z);
    }

    @Override
    public double getLength() {
        return radius * Math.abs(angle);
    }
}
