/*
 * Keeps a helicopter flying from one random point to the next: each reached waypoint, and the
 * first call on adding the helicopter to storage, asks the actuator for a new point FLIGHT_HEIGHT
 * above the terrain, approached at WAYPOINT_VELOCITY. The agent schedules no events of its own;
 * the storage's callbacks drive it.
 */
package cz.ixroza.alite.tactical.agent;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Skeldar;
import cz.ixroza.alite.tactical.universe.environment.actuator.GoToWaypointHelicopterActuator;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.WaypointReachedCallback;
import cz.ixroza.alite.tactical.universe.environment.storage.HelicopterStorage;
import cz.ixroza.alite.tactical.util.Point;

/**
 * Flies a helicopter to random points above the terrain, one after another.
 */
public class HelicopterAgent extends Entity {

    public static final float FLIGHT_HEIGHT = 50; // m above the terrain
    /**
     * The velocity at a waypoint.
     */
    public static final float WAYPOINT_VELOCITY = 2; // m/s

    private final TacticalUniverse universe;
    private final GoToWaypointHelicopterActuator actuator;

    public HelicopterAgent(TacticalUniverse universe, Skeldar skeldar) {
        super(skeldar.getName());
        this.universe = universe;
        // The actuator is bound to this agent as its entity, through the environment's handler.
        actuator = universe.getEnvironment().handler().addAction(GoToWaypointHelicopterActuator.class, this);
        HelicopterStorage helicopterStorage = universe.getEnvironment().getHelicopterStorage();
        // Registered before addHelicopter, because adding makes the first call, which starts the
        // flight.
        helicopterStorage.registerWaypointReachedCallback(getName(), new WaypointReachedCallback() {
            @Override
            public void waypointReached(Point waypoint) {
                flyOn();
            }
        });
        // The storage calls back at once with no waypoint yet.
        helicopterStorage.addHelicopter(skeldar);
    }

    private void flyOn() {
        actuator.actGoToWaypoint(TacticalAgent.randomPointAbove(universe, FLIGHT_HEIGHT), WAYPOINT_VELOCITY);
    }
}
