package cz.ixroza.alite.tactical.universe.environment.actuator;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.common.event.Event;
import cz.ixroza.alite.environment.eventbased.EventBasedAction;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Skeldar;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.universe.environment.storage.HelicopterStorage;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.TacticalEnvironmentEventType;
import cz.ixroza.alite.tactical.util.WaypointVelocity;

/***
 * An actuator, which takes the waypoint and uses TacticalEnvironmentEventType's to fly the helicopter to the proper
 * coordinates.
 * 
 */
public class GoToWaypointHelicopterActuator extends EventBasedAction {

	/**
	 * Duration of one step.
	 */
	private static final long STEP_DURATION = 100; // ms
	private static final float DISTANCE_TOLERANCE = 4f; // m - must be smaller than distance betwen WP

	// Storages
	/** The helicopter storage used by this actuator. */
	private HelicopterStorage helicopterStorage;

	private long lastTime = 0;

	private Point targetWaypoint;
	/**
	 * Whether a STEP chain runs, so that actGoToWaypoint starts at most one.
	 */
	private boolean stepping;

	/**
	 * Initialize all modules.
	 * 
	 * @param environment
	 * @param relatedEntity
	 */
	public GoToWaypointHelicopterActuator(final TacticalEnvironment environment, final Entity relatedEntity) {
		super(environment, relatedEntity);
		helicopterStorage = environment.getHelicopterStorage();
	}

	/**
	 * Sets next waypoint for helicopter, which is defined by its point coordinate and target velocity.
	 * 
	 * The helicopter is moved towards the waypoint on the following STEP events.
	 * 
	 * @param targetWaypoint
	 *            where the helicopter should move to
	 * @param targetVelocity
	 *            target velocity of the helicopter
	 */
	public void actGoToWaypoint(final Point targetWaypoint, final Float targetVelocity) {
		this.targetWaypoint = targetWaypoint;
		final WaypointVelocity wv = new WaypointVelocity(targetWaypoint, targetVelocity);

		helicopterStorage.setNextWaypoint(getRelatedEntity().getName(), wv.getWaypoint(), wv.getVelocity());
		if (!stepping) {
			// no STEP chain runs yet, so it has to be started
			stepping = true;
			getEventProcessor().addEvent(TacticalEnvironmentEventType.STEP, this, null, null);
		}
	}

	/**
	 * Halting flies to the current position at velocity 0. STEP keeps running, so the helicopter
	 * hovers there and WAYPOINT_REACHED follows on the next steps.
	 */
	public void actHalt() {
		final Skeldar skeldar = helicopterStorage.getHelicopters().get(getRelatedEntity().getName());
		actGoToWaypoint(skeldar.getActualPosition(), 0f);
	}

	@Override
	public void handleEvent(final Event event) {
		if (event.isType(TacticalEnvironmentEventType.STEP)) {
			simpleUpdate(event.getTime());
		}
		else if (event.isType(TacticalEnvironmentEventType.WAYPOINT_REACHED)) {
			helicopterStorage.waypointReached(getRelatedEntity().getName());
		}
		else {
			super.handleEvent(event);
		}
	}

	/**
	 * Simple update, which moves the helicopter forward without collision check
	 */
	private void simpleUpdate(final long time) {
		// Returning here also ends the STEP chain, because the next STEP is scheduled only at the
		// end of this method.
		if (targetWaypoint == null) {
			// no waypoint to move, helicopter is hovering in WP
			stepping = false;
			return;
		}

		final Skeldar skeldar = helicopterStorage.getHelicopters().get(getRelatedEntity().getName());

		// As in the car actuator, lastTime 0 means no previous step, so the first move lasts 0 ms.
		if (lastTime == 0) {
			lastTime = time;
		}
		final long duration = time - lastTime;
		lastTime = time;
		helicopterStorage.moveHelicopter(getRelatedEntity().getName(), duration);

		if (skeldar.getDistanceToWaypoint() < DISTANCE_TOLERANCE) {
			getEventProcessor().addEvent(TacticalEnvironmentEventType.WAYPOINT_REACHED, this, null, targetWaypoint);
		}
		getEventProcessor().addEvent(TacticalEnvironmentEventType.STEP, this, null, null, STEP_DURATION);
	}

}
