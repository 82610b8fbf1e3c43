/*
 * Groups other zones under one zone; visitors reach the members through getSubZones.
 */
package cz.ixroza.alite.planner.spatialmaneuver.zone;

import java.util.Collection;

/**
 * The union of its sub-zones.
 */
public class GroupZone implements Zone {
    private final Collection<Zone> subZones;

    /**
     * Keeps the given collection itself, not a copy, so later changes to it show through.
     */
    public GroupZone(Collection<Zone> subZones) {
        this.subZones = subZones;
    }

    public Collection<Zone> getSubZones() {
        return subZones;
    }

    @Override
    public void accept(ZoneVisitor visitor) {
        visitor.visit(this);
    }
}
