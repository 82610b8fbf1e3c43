package cz.ixroza.alite.planner.spatialmaneuver.maneuver;

import javax.vecmath.Point3d;

/**
 * A path piece flown or driven from its start (d = 0) to its end (d = 1).
 */
public abstract class Maneuver {

    public abstract void accept(ManeuverVisitor visitor);

    /**
     * The point at the fraction d in [0, 1] of the length.
     */
    public abstract Point3d interpolate(double d);

    public abstract double getLength();
}
