package cz.ixroza.alite.tactical.universe.world.map;

import cz.ixroza.alite.planner.spatialmaneuver.maneuver.Maneuver;
import cz.ixroza.alite.tactical.util.Point;

/**
 * An edge of the {@link AirplaneManeuverGraph}: the maneuver flown from its source to its target.
 */
public class ManeuverEdge {

    public final Maneuver maneuver;

    public ManeuverEdge(Maneuver maneuver) {
        this.maneuver = maneuver;
    }

    /**
     * The point at the fraction d in [0, 1] of the maneuver.
     */
    public Point interpolate(double d) {
        return new Point(maneuver.interpolate(d));
    }
}
