package cz.ixroza.alite.planner.spatialmaneuver.zone;

import javax.vecmath.Vector2d;

/**
 * A vertical cylinder with an elliptic base centred at the origin.
 */
public class CylinderZone implements Zone {
    private final Vector2d semiAxes;

    public CylinderZone(Vector2d semiAxes) {
        this.semiAxes = semiAxes;
    }

    public Vector2d getSemiAxes() {
        return semiAxes;
    }

    @Override
    public void accept(ZoneVisitor visitor) {
        visitor.visit(this);
    }
}
