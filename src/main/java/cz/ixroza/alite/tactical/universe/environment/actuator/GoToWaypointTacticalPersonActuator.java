package cz.ixroza.alite.tactical.universe.environment.actuator;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.environment.eventbased.EventBasedAction;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.universe.environment.sensor.TacticalPersonSensor;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.TacticalDirectionChangeCallback;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.TacticalObjectHitCallback;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.TacticalPositionChangeCallback;
import cz.ixroza.alite.tactical.universe.environment.storage.TacticalPersonStorage;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

/**
 * An actuator, which takes the target waypoint and orientation and moves the tactical person towards it using the
 * StepTacticalPersonActuator.
 * 
 *
 */
public class GoToWaypointTacticalPersonActuator extends EventBasedAction {

	/** The tactical person storage used by this actuator. */
	private final TacticalPersonStorage tacticalPersonStorage;
	private final TacticalPersonSensor tacticalPersonSensor;
	private final StepTacticalPersonActuator stepTacticalPersonActuator;

	/**
	 * A flag indicating whether the tactical person is on his way to a target position.
	 */
	private boolean moveInProgress = false;
	/**
	 * The current move target of the tactical person.
	 */
	private OrientedPoint target = null;
	/**
	 * Defaults apply only until the first actGoToWaypoint overwrites both velocities.
	 */
	private double velocityInMetersPerSecond = 10;
	private double angleVelocityInRadsPerSecond = 1;

	/**
	 * Initialize all modules.
	 * 
	 * @param environment
	 * @param relatedEntity
	 */
	public GoToWaypointTacticalPersonActuator(final TacticalEnvironment environment, final Entity relatedEntity) {
		super(environment, relatedEntity);
		this.tacticalPersonStorage = environment.getTacticalPersonStorage();
		// This actuator never schedules anything itself. It is driven by the sensor's position and
		// direction callbacks, each fired after a step of stepTacticalPersonActuator.
		this.tacticalPersonSensor = environment.handler().addSensor(TacticalPersonSensor.class, getRelatedEntity());
		this.stepTacticalPersonActuator = environment.handler().addAction(StepTacticalPersonActuator.class,
				getRelatedEntity());

		// reaction to hitting a wall or person
		/*
		 * when something is hit the actuator stops processing the current movement.
		 */
		this.tacticalPersonSensor.registerObjectHitCallback(new TacticalObjectHitCallback() {
			@Override
			public void senseWallHit() {
				moveInProgress = false;
				target = null;
			}

			@Override
			public void sensePersonHit() {
				moveInProgress = false;
				target = null;
			}
		});

		// reaction to a direction change
		/*
		 * when a change of direction is detected, this actuator will always try to issue the next move step.
		 */
		this.tacticalPersonSensor.registerMyDirectionChangeCallback(new TacticalDirectionChangeCallback() {
			@Override
			public void senseDirectionChange(final Vector direction) {
				// whenever the direction changes -> try to continue moving
				generateNextMovementStep();
			}
		});

		// reaction to a position change
		/*
		 * when a change of position is detected, this actuator will always try to issue the next move step.
		 */
		this.tacticalPersonSensor.registerMyPositionChangeCallback(new TacticalPositionChangeCallback() {
			@Override
			public void sensePositionChange(final Point position) {
				// whenever the position changes -> try to continue moving
				generateNextMovementStep();
			}
		});
	}

	/**
	 * The main method of this actuator - generates a move step of the tactical person so that it homes in onto the
	 * target position.
	 */
	private void generateNextMovementStep() {
		// Each call issues at most one rotate or walk step. The next call comes from the sensor
		// callback that step triggers.
		if (target == null) {
			//if target is not set, the actuator is not in moving state
			moveInProgress = false;
			return;
		}

		// Position is checked first. computeVectorTowardsTarget throws when the position equals
		// the target exactly, and such a position already counts as reached. Only after that is
		// the person turned toward the target, walking only once the heading is within
		// ANGLE_TOLERANCE, and finally turned to the target orientation.
		if (targetPositionReached()) {
			//if the position of target is reached, check if target direction is reached
			//if target position and direction are reached, the actuator is in not in moving state --> job is done.
			//if not, we set the actual direction to the target direction
			if (targetDirectionReached()) {
				moveInProgress = false;
				target = null;
			} else {
				faceAccordingVector(target.orientation);
			}
		} else if (headingTowardsTarget()) {
			walkToPoint(target);
		} else {
			faceAccordingVector(computeVectorTowardsTarget());
		}
	}

	/**
	 * Sets the next waypoint information for the tactical person and, if no move is in progress, issues the first
	 * move step.
	 * 
	 * The whole move process is performed iteratively in small steps (implemented by the
	 * StepTacticalPersonActuator). Therefore you should check repeatedly, using a combination of the getter
	 * {@link #getTarget()} and the tactical person sensor, whether your destination was already reached.
	 * 
	 * @param orientedPoint
	 *            the desired final position and orientation of the tactical person, which should be processed.
	 * @param velocityInMetersPerSecond
	 *            velocity set for this move.
	 * @param angleVelocityInRadsPerSecond
	 *            velocity for angle change.
	 */
	public void actGoToWaypoint(final OrientedPoint orientedPoint, final double velocityInMetersPerSecond,
			final double angleVelocityInRadsPerSecond) {

		// The velocities are stored before the null check, so a call with a null target still
		// changes them.
		this.velocityInMetersPerSecond = velocityInMetersPerSecond;
		this.angleVelocityInRadsPerSecond = angleVelocityInRadsPerSecond;

		if (orientedPoint == null) {
			throw new NullPointerException("The target is null.");
		}
		target = new OrientedPoint(orientedPoint);
		// Normalized so it can be compared with the sensed direction in targetDirectionReached.
		target.orientation.normalize();

		// If a move is already running, only the target is replaced. The callback chain in
		// progress picks up the new one.
		if (!moveInProgress) {
			moveInProgress = true;
			generateNextMovementStep();
		}
	}

	/**
	 * Fetches the current target which is being "approached" at specified velocity and angular velocity.
	 * 
	 * @return the current target position and orientation that are being approached with the specified velocity and
	 * angular velocity, or null if no such target exists
	 */
	public OrientedPoint getTarget() {
		return target;
	}

	/**
	 * Halts the tactical person.
	 */
	public void halt() {
		// moveInProgress is left as is. It is cleared by the next generateNextMovementStep call,
		// which finds the target null.
		target = null;
	}

	/**
	 * Stores the target node to which the current path goes in the tactical person storage.
	 * 
	 * @param targetNode
	 *            target node to be set
	 */
	public void actSetTargetNodeInfo(final StreetGraphNode targetNode) {

		tacticalPersonStorage.setTargetNodeInfo(getRelatedEntity().getName(), targetNode);
	}

	/**
	 * Stores the turnTo node to which the current path goes in the tactical person storage.
	 * 
	 * @param turnToNode
	 *            turnTo node to be set
	 */
	public void actSetTurnToNodeInfo(final StreetGraphNode turnToNode) {

		tacticalPersonStorage.setTurnToNodeInfo(getRelatedEntity().getName(), turnToNode);
	}

	// ************ //
	// Private part //
	// ************ //

	private void faceAccordingVector(final Vector vector)
	{
		final Vector direction = tacticalPersonSensor.senseMyDirection();

		double angleDelta = direction.angle(vector);

		// The sign of the z-component of direction × vector picks the turn side, and a right turn
		// gets a negative delta. Example: direction (1,0) and vector (0,-1) give 1·(-1) - 0·0 =
		// -1, so the person turns right.
		final boolean isOnRight = direction.x * vector.y - direction.y * vector.x < 0;
		if (isOnRight) {
			angleDelta *= -1;
		}

		// First try to finish the turn within one step in either sign. Otherwise rotate a full
		// step toward the sign of angleDelta.
		if (stepTacticalPersonActuator.isAngleInStepReach(angleDelta, angleVelocityInRadsPerSecond)) {
			stepTacticalPersonActuator.actRotateStep(angleVelocityInRadsPerSecond, angleDelta);
		} else if (stepTacticalPersonActuator.isAngleInStepReach(angleDelta, -angleVelocityInRadsPerSecond)) {
			stepTacticalPersonActuator.actRotateStep(-angleVelocityInRadsPerSecond, angleDelta);
		} else {
			if (angleDelta > 0) {
				stepTacticalPersonActuator.actRotateStep(angleVelocityInRadsPerSecond);
			} else {
				stepTacticalPersonActuator.actRotateStep(-angleVelocityInRadsPerSecond);
			}
		}
	}

	private void walkToPoint(final Point point) {
		final double distanceDelta = tacticalPersonSensor.senseMyPosition().distance(point);

		// The last step is limited to the remaining distance so the person does not overshoot the
		// target.
		if (stepTacticalPersonActuator.isDistanceInStepReach(distanceDelta, velocityInMetersPerSecond)) {
			stepTacticalPersonActuator.actWalkStep(velocityInMetersPerSecond, distanceDelta);
		} else {
			stepTacticalPersonActuator.actWalkStep(velocityInMetersPerSecond);
		}
	}

	private Vector computeVectorTowardsTarget() {
		final Vector toPointVector = new Vector(target);
		toPointVector.sub(tacticalPersonSensor.senseMyPosition());

		// An exact zero vector has no direction to normalize.
		if (toPointVector.equals(new Vector(0, 0, 0)))
			throw new RuntimeException("The two vectors are identical. Cannot derive the direction between them.");

		toPointVector.normalize();
		return toPointVector;
	}

	private boolean headingTowardsTarget() {
		final Vector toPointVector = computeVectorTowardsTarget();
		return tacticalPersonSensor.senseMyDirection().epsilonEquals(toPointVector, TacticalEnvironment.ANGLE_TOLERANCE);
	}

	private boolean targetPositionReached() {
		return tacticalPersonSensor.senseMyPosition().epsilonEquals(target, TacticalEnvironment.DISTANCE_TOLERANCE);
	}

	private boolean targetDirectionReached() {
		return tacticalPersonSensor.senseMyDirection().epsilonEquals(target.orientation,
				TacticalEnvironment.ANGLE_TOLERANCE);
	}

	public boolean isMoving() {
		return moveInProgress;
	}

}
