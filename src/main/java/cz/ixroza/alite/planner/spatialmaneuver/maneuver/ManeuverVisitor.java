/*
 * Each maneuver's accept calls the visit overload of its own kind.
 */
package cz.ixroza.alite.planner.spatialmaneuver.maneuver;

public interface ManeuverVisitor {
    void visit(StraightManeuver maneuver);

    void visit(TurnManeuver maneuver);
}
