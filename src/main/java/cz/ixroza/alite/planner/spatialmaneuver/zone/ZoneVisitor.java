/*
 * One overload per zone kind; a new zone kind needs its own visit here.
 */
package cz.ixroza.alite.planner.spatialmaneuver.zone;

public interface ZoneVisitor {
    void visit(CylinderZone zone);

    void visit(EmptyZone zone);

    void visit(GroupZone zone);

    void visit(TransformZone zone);

    void visit(EllipsoidZone zone);

    void visit(BoxZone zone);

    void visit(PrismZone zone);
}
