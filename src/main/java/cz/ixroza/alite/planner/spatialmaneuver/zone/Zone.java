package cz.ixroza.alite.planner.spatialmaneuver.zone;

/**
 * A region of space, walked by a {@link ZoneVisitor}.
 */
public interface Zone {
    void accept(ZoneVisitor visitor);
}
