package cz.ixroza.alite.tactical.universe.environment.actuator;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.common.event.Event;
import cz.ixroza.alite.environment.eventbased.EventBasedAction;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.universe.environment.storage.CarStorage;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.TacticalEnvironmentEventType;

/***
 * An actuator, which takes the waypoint and uses TacticalEnvironmentEventType's to drive the car to the proper coordinates.
 * 
 */
public class GoToWaypointCarActuator extends EventBasedAction {

	/**
	 * Duration of one step.
	 */
	private static final long STEP_DURATION = 100; // ms
	/**
	 * Each actGoToWaypoint overload overwrites the tolerance, so one from an earlier call never
	 * carries over.
	 */
	private static final float DEFAULT_WAYPOINT_REACHED_TOLERANCE = 3.5f; // m
	float waypointReachedTolerance = DEFAULT_WAYPOINT_REACHED_TOLERANCE; // m

	// Storages
	/** The car storage used by this actuator. */
	private CarStorage carStorage;

	/**
	 * Zero means no step has run yet. The first STEP, or any STEP at time 0, therefore moves the
	 * car for a duration of 0.
	 */
	private long lastTime = 0;

	private Point targetWaypoint;

	/**
	 * Initialize all modules.
	 * 
	 * @param environment
	 * @param relatedEntity
	 */
	public GoToWaypointCarActuator(final TacticalEnvironment environment, final Entity relatedEntity) {
		super(environment, relatedEntity);
		this.carStorage = environment.getCarStorage();
		// The STEP chain starts at construction and reschedules itself every 100 ms, so the car is
		// moved even before any waypoint is set.
		getEventProcessor().addEvent(TacticalEnvironmentEventType.STEP, this, null, null);
	}

	// ///////////////////// //
	// Operational actions //
	// /////////////////// //
	/**
	 * Action to set next waypoint for car, which is defined by its point coordinate, target velocity and direction.
	 * 
	 * The car is moved towards the waypoint on the following STEP events.
	 * 
	 * @param targetWaypoint
	 *            where the car should move to
	 * @param targetVelocity
	 *            target velocity of the car
	 * @param isForward
	 *            should the car move forward?
	 * @param waypointReachedTolerance
	 *            specification to what precision the car must approach the waypoint, until it can be considered as
	 *            'reached'
	 */
	public void actGoToWaypoint(final Point targetWaypoint, final Float targetVelocity, final boolean isForward,
			final float waypointReachedTolerance) {
		this.targetWaypoint = targetWaypoint;
		this.waypointReachedTolerance = waypointReachedTolerance;
		this.carStorage.setNextWaypoint(getRelatedEntity().getName(), targetWaypoint, targetVelocity, isForward);
	}

	/**
	 * Sets next waypoint for car, which is defined by its point coordinate, target velocity and direction, using the
	 * default waypoint reached tolerance.
	 */
	public void actGoToWaypoint(final Point targetWaypoint, final Float targetVelocity, final boolean isForward) {
		this.targetWaypoint = targetWaypoint;
		this.waypointReachedTolerance = DEFAULT_WAYPOINT_REACHED_TOLERANCE;
		this.carStorage.setNextWaypoint(getRelatedEntity().getName(), targetWaypoint, targetVelocity, isForward);
	}

	/**
	 * Stops the car.
	 */
	public void actHalt() {
		targetWaypoint = null;
		// A null waypoint and null velocity clear the car's target in the storage. The direction
		// flag is just set to forward.
		this.carStorage.setNextWaypoint(getRelatedEntity().getName(), null, null, true);
	}

	@Override
	public void handleEvent(final Event event) {
		if (event.isType(TacticalEnvironmentEventType.STEP)) {
			simpleUpdate(event.getTime());
		}
		else if (event.isType(TacticalEnvironmentEventType.WAYPOINT_REACHED)) {
			carStorage.waypointReached(getRelatedEntity().getName());
		}
		else {
			super.handleEvent(event);
		}
	}

	/**
	 * Simple update, which moves the car forward without collision check
	 */
	private void simpleUpdate(final long time) {
		final Car car = this.carStorage.getCars().get(getRelatedEntity().getName());

		if (lastTime == 0) {
			lastTime = time;
		}
		final long duration = time - lastTime;
		lastTime = time;
		this.carStorage.moveCar(getRelatedEntity().getName(), duration, time);

		// The distance may be null, and is only compared when it is not. WAYPOINT_REACHED is added
		// on every step the car stays within tolerance, not only the first.
		final Double distanceToWaypoint = car.getDistanceToWaypoint();
		// Waypoint reached!
		if (distanceToWaypoint != null && distanceToWaypoint < this.waypointReachedTolerance) {
			getEventProcessor().addEvent(TacticalEnvironmentEventType.WAYPOINT_REACHED, this, null, targetWaypoint);
		}
		// This is the only place the next STEP is scheduled, so the chain never ends on its own.
		getEventProcessor().addEvent(TacticalEnvironmentEventType.STEP, this, null, null, STEP_DURATION);
	}

}
