package cz.ixroza.alite.tactical.util;

import cz.ixroza.alite.planner.spatialmaneuver.maneuver.ManeuverVisitor;
import cz.ixroza.alite.planner.spatialmaneuver.maneuver.StraightManeuver;
import cz.ixroza.alite.planner.spatialmaneuver.maneuver.TurnManeuver;

import java.util.List;

import javax.vecmath.Point3d;

/**
 * Appends the points of each visited maneuver to the path: a straight one its end, a turn points
 * along its arc (one per step of at most STEP_ANGLE) ending at its end.
 */
public class PathManeuverVisitor implements ManeuverVisitor {

    private static final double STEP_ANGLE = Math.PI / 16;

    private final List<Point3d> path;

    public PathManeuverVisitor(List<Point3d> path) {
        this.path = path;
    }

    @Override
    public void visit(StraightManeuver maneuver) {
        path.add(maneuver.interpolate(1));
    }

    @Override
    public void visit(TurnManeuver maneuver) {
        int steps = Math.max(1, (int) Math.ceil(Math.abs(maneuver.getAngle()) / STEP_ANGLE));
        for (int i = 1; i <= steps; i++) {
            path.add(maneuver.interpolate((double) i / steps));
        }
    }
}
