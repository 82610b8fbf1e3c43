/*
 * A zone kind with no data; accept only dispatches to its visit overload.
 */
package cz.ixroza.alite.planner.spatialmaneuver.zone;

public class BoxZone implements Zone {
    @Override
    public void accept(ZoneVisitor visitor) {
        visitor.visit(this);
    }
}
