package cz.ixroza.alite.tactical.universe.environment.actuator;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.common.event.Event;
import cz.ixroza.alite.environment.eventbased.EventBasedAction;
import cz.ixroza.alite.tactical.universe.entity.embodiment.TacticalPerson;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.universe.environment.storage.TacticalPersonStorage;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.TacticalEnvironmentEventType;
import cz.ixroza.alite.tactical.util.Vector;

/**
 * Moves the tactical person by one rotate or walk step per call. The step is applied by a STEP event
 * one step duration later, whose content is the person's new direction or position; the storage
 * then fires the person's callbacks.
 */
public class StepTacticalPersonActuator extends EventBasedAction {

	/**
	 * Duration of one step.
	 */
	public static final long STEP_DURATION = 100; // ms
	private static final double STEP_SECONDS = STEP_DURATION / 1000d;

	private final TacticalEnvironment environment;
	private final TacticalPersonStorage tacticalPersonStorage;

	public StepTacticalPersonActuator(final TacticalEnvironment environment, final Entity relatedEntity) {
		super(environment, relatedEntity);
		this.environment = environment;
		this.tacticalPersonStorage = environment.getTacticalPersonStorage();
	}

	/**
	 * Whether one step at the angular velocity (rad/s, counter-clockwise positive) turns by the
	 * angle: the same sign and not farther.
	 */
	public boolean isAngleInStepReach(final double angle, final double angularVelocity) {
		return angle * angularVelocity >= 0 && Math.abs(angle) <= Math.abs(angularVelocity) * STEP_SECONDS;
	}

	/**
	 * Turns by a full step at the angular velocity.
	 */
	public void actRotateStep(final double angularVelocity) {
		actRotateStep(angularVelocity, angularVelocity * STEP_SECONDS);
	}

	/**
	 * Turns by the angle (counter-clockwise positive) within one step.
	 */
	public void actRotateStep(final double angularVelocity, final double angle) {
		final Vector direction = new Vector(getPerson().direction);
		final double cos = Math.cos(angle);
		final double sin = Math.sin(angle);
		direction.set(direction.x * cos - direction.y * sin, direction.x * sin + direction.y * cos, direction.z);
		direction.normalize();
		getEventProcessor().addEvent(TacticalEnvironmentEventType.STEP, this, null, direction, STEP_DURATION);
	}

	/**
	 * Whether one step at the velocity (m/s) walks the distance.
	 */
	public boolean isDistanceInStepReach(final double distance, final double velocity) {
		return distance <= velocity * STEP_SECONDS;
	}

	/**
	 * Walks a full step ahead at the velocity.
	 */
	public void actWalkStep(final double velocity) {
		actWalkStep(velocity, velocity * STEP_SECONDS);
	}

	/**
	 * Walks the distance ahead within one step.
	 */
	public void actWalkStep(final double velocity, final double distance) {
		final TacticalPerson person = getPerson();
		final Vector step = new Vector(person.direction);
		step.normalize();
		step.scale(distance);
		final Point position = new Point(person.position);
		position.add(step);
		getEventProcessor().addEvent(TacticalEnvironmentEventType.STEP, this, null, position, STEP_DURATION);
	}

	@Override
	public void handleEvent(final Event event) {
		if (event.isType(TacticalEnvironmentEventType.STEP) && event.getContent() instanceof Vector) {
			tacticalPersonStorage.turnPerson(getRelatedEntity().getName(), (Vector) event.getContent());
		} else if (event.isType(TacticalEnvironmentEventType.STEP) && event.getContent() instanceof Point) {
			walkTo((Point) event.getContent());
		} else {
			super.handleEvent(event);
		}
	}

	private void walkTo(final Point position) {
		final String name = getRelatedEntity().getName();
		if (environment.getMap().getVisibility().isInBuilding(position)) {
			tacticalPersonStorage.wallHitPerson(name);
		} else if (tacticalPersonStorage.isPersonCollidingWithOther(name, position)) {
			tacticalPersonStorage.personHitPerson(name);
		} else {
			tacticalPersonStorage.movePerson(name, position);
		}
	}

	private TacticalPerson getPerson() {
		return tacticalPersonStorage.getPersons().get(getRelatedEntity().getName());
	}
}
