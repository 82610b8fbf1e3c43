package cz.ixroza.alite.planner.spatialmaneuver.zone;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

/**
 * A zone scaled by size (x: horizontal, y: vertical), turned counter-clockwise about z by the
 * angle and then moved by the translation.
 */
public class TransformZone implements Zone {
    private final Zone zone;
    private final Vector3d translation;
    private final Vector2d size;
    private final double angleRotation;

    public TransformZone(Zone zone, Vector3d translation, Vector2d size, double angleRotation) {
        this.zone = zone;
        this.translation = translation;
        this.size = size;
        this.angleRotation = angleRotation;
    }

    public Zone getZone() {
        return zone;
    }

    public Vector3d getTranslation() {
        return translation;
    }

    public Vector2d getSize() {
        return size;
    }

    public double getAngleRotation() {
        return angleRotation;
    }

    @Override
    public void accept(ZoneVisitor visitor) {
        visitor.visit(this);
    }
}
