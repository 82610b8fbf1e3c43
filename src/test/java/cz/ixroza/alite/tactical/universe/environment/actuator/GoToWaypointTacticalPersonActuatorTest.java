/*
 * Tests walk tactical persons through one universe built in @BeforeClass, so all tests share a
 * simulation clock and person storage, and each test uses its own name and place. addPerson
 * attaches a TacticalPersonSensor whose callbacks record every reported position, direction and
 * hit, then stores the person. go attaches the go-to-waypoint actuator, runs the simulation in 100
 * ms slices until the target is cleared or 60 s pass, then 500 ms more. The tests check per-step
 * limits, stops at walls and at other persons, and the reach checks and one-step delay of
 * StepTacticalPersonActuator.
 */
package cz.ixroza.alite.tactical.universe.environment.actuator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.common.event.EventProcessor;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.TacticalPerson;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.universe.environment.sensor.TacticalPersonSensor;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.TacticalObjectHitCallback;
import cz.ixroza.alite.tactical.universe.world.map.Building;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

public class GoToWaypointTacticalPersonActuatorTest {

	/**
	 * The tests expect each step to move at most V * 0.1 and to turn at most W * 0.1, one tenth of
	 * a second of either velocity.
	 */
	private static final double V = TacticalPerson.MAXIMAL_MOVE_VELOCITY;
	private static final double W = TacticalPerson.MAXIMAL_TURN_VELOCITY;

	private static TacticalUniverse universe;
	private static TacticalEnvironment environment;
	private static EventProcessor simulation;

	/** What the sensor of a person reported. */
	private static class Senses {
		final List<Point> positions = new ArrayList<Point>();
		final List<Vector> directions = new ArrayList<Vector>();
		final List<String> hits = new ArrayList<String>();
		TacticalPersonSensor sensor;
	}

	@BeforeClass
	public static void setUp() {
		universe = new TacticalUniverse();
		environment = universe.getEnvironment();
		simulation = universe.getSimulation();
	}

	private static Senses addPerson(final String name, final double x, final double y, final Vector direction) {
		final Senses senses = new Senses();
		// Callbacks are registered before the person is stored; the first test clears the lists
		// after adding so that only movement reports remain.
		senses.sensor = environment.handler().addSensor(TacticalPersonSensor.class, new Entity(name));
		senses.sensor.registerMyPositionChangeCallback(senses.positions::add);
		senses.sensor.registerMyDirectionChangeCallback(senses.directions::add);
		senses.sensor.registerObjectHitCallback(new TacticalObjectHitCallback() {
			@Override
			public void senseWallHit() {
				senses.hits.add("wall");
			}

			@Override
			public void sensePersonHit() {
				senses.hits.add("person");
			}
		});
		environment.getTacticalPersonStorage().addPerson(
				new TacticalPerson(name, Team.ALLY, new Point(x, y, 0), direction, null, null));
		return senses;
	}

	private static GoToWaypointTacticalPersonActuator go(final String name, final double x, final double y,
			final Vector orientation) {
		final GoToWaypointTacticalPersonActuator actuator = environment.handler().addAction(
				GoToWaypointTacticalPersonActuator.class, new Entity(name));
		// The orientation is the heading wanted at the target; the first test passes (0, -2, 0)
		// and expects the sensed direction to end as the unit (0, -1, 0).
		actuator.actGoToWaypoint(new OrientedPoint(new Point(x, y, 0), orientation), V, W);
		final long end = simulation.getCurrentTime() + 60000;
		// A null target means the actuator arrived or was stopped; the 60 s cap stops a run that
		// neither arrives nor stops.
		while (actuator.getTarget() != null && simulation.getCurrentTime() < end) {
			simulation.runUntil(simulation.getCurrentTime() + 100);
		}
		// The extra 500 ms lets steps already scheduled take effect, since the last test shows a
		// step applies 100 ms after it is ordered.
		simulation.runUntil(simulation.getCurrentTime() + 500);
		return actuator;
	}

	@Test
	public void personTurnsAndWalksInStepsToAnOrientedTarget() {
		final Senses senses = addPerson("walker", 100, 100, new Vector(1, 0, 0));
		senses.positions.clear();
		senses.directions.clear();
		final long start = simulation.getCurrentTime();
		final GoToWaypointTacticalPersonActuator actuator = go("walker", 94, 108, new Vector(0, -2, 0));

		assertFalse(actuator.isMoving());
		assertTrue(senses.sensor.senseMyPosition().epsilonEquals(new Point(94, 108, 0), TacticalEnvironment.DISTANCE_TOLERANCE));
		assertTrue(senses.sensor.senseMyDirection().epsilonEquals(new Vector(0, -1, 0), TacticalEnvironment.ANGLE_TOLERANCE));
		// turns of 2.2 and 2.5 rad left around a walk of 10 m, each step at most 0.1 s of the velocity
		assertTrue(simulation.getCurrentTime() - start >= 5000);
		Point last = new Point(100, 100, 0);
		for (final Point p : senses.positions) {
			// Starting from (100, 100), each reported position lies within one step of the one
			// before; 1e-9 absorbs rounding.
			assertTrue(last.distance(p) <= V * 0.1 + 1e-9);
			last = p;
		}
		Vector lastDirection = new Vector(1, 0, 0);
		for (final Vector d : senses.directions) {
			// counter-clockwise (left) turns only
			final double cross = lastDirection.x * d.y - lastDirection.y * d.x;
			assertTrue(cross > 0 && lastDirection.angle(d) <= W * 0.1 + 1e-9);
			lastDirection = d;
		}
		// The lower bounds on report counts make sure the per-step checks above ran over real
		// movement and not over nearly empty lists.
		assertTrue(senses.positions.size() >= 10 && senses.directions.size() >= 40);
		assertTrue(senses.hits.isEmpty());
	}

	@Test
	public void aWallStopsThePerson() {
		final Building building = universe.getMap().getBuildings().get(0);
		// The building's x extent and the mean y of its corners, summed as p.y / size per corner,
		// give a straight line at y that crosses the building from 3.5 before minX to 3 past maxX.
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, y = 0;
		for (final Point p : building.getPoints()) {
			minX = Math.min(minX, p.x);
			maxX = Math.max(maxX, p.x);
			y += p.y / building.getPoints().size();
		}
		final Senses senses = addPerson("waller", minX - 3.5, y, new Vector(1, 0, 0));
		final GoToWaypointTacticalPersonActuator actuator = go("waller", maxX + 3, y, new Vector(1, 0, 0));

		// Exactly one wall hit is reported, and the target is cleared.
		assertEquals("[wall]", senses.hits.toString());
		assertNull(actuator.getTarget());
		assertFalse(actuator.isMoving());
		// stopped before the step that would enter the building
		final Point at = senses.sensor.senseMyPosition();
		// The person walked at least 1.5 before stopping, is outside the base, and one more step
		// of V * 0.1 in x would be inside it.
		assertTrue(at.x > minX - 2);
		assertFalse(building.getBaseAsPolygon2d().isInside(new Point2d(at.x, at.y)));
		assertTrue(building.getBaseAsPolygon2d().isInside(new Point2d(at.x + V * 0.1, at.y)));
	}

	@Test
	public void anotherPersonStopsThePerson() {
		final Senses senses = addPerson("bumper", 200, 120, new Vector(1, 0, 0));
		addPerson("obstacle", 205.8, 120, new Vector(-1, 0, 0));
		// The bumper starts at x 200 heading for 210 past the obstacle at 205.8, and is expected
		// to stop exactly at 205.
		final GoToWaypointTacticalPersonActuator actuator = go("bumper", 210, 120, new Vector(1, 0, 0));

		assertEquals("[person]", senses.hits.toString());
		assertNull(actuator.getTarget());
		final Point at = senses.sensor.senseMyPosition();
		assertEquals(205, at.x, 1e-9);
	}

	@Test
	public void stepsReachWithinOneStepOfTheSignedVelocityAndApplyOneStepLater() {
		addPerson("stepper", 300, 100, new Vector(1, 0, 0));
		final StepTacticalPersonActuator step = environment.handler().addAction(StepTacticalPersonActuator.class,
				new Entity("stepper"));
		// Reach is one step of the signed velocity: 0.1 rad at velocity 1 is reachable and 0.11 is
		// not, while 0.05 at velocity -1 fails because the signs differ; 1 m at velocity 10 is
		// reachable, 1.01 is not.
		assertTrue(step.isAngleInStepReach(0.1, 1));
		assertTrue(step.isAngleInStepReach(-0.05, -1));
		assertFalse(step.isAngleInStepReach(0.11, 1));
		assertFalse(step.isAngleInStepReach(0.05, -1));
		assertTrue(step.isDistanceInStepReach(1, 10));
		assertFalse(step.isDistanceInStepReach(1.01, 10));

		final TacticalPersonSensor sensor = environment.handler().addSensor(TacticalPersonSensor.class,
				new Entity("stepper"));
		// The turn shows no effect at 99 ms and a 0.1 rad turn at 100 ms; the walk step then moves
		// 0.5 along that turned heading after another 100 ms.
		step.actRotateStep(1);
		simulation.runUntil(simulation.getCurrentTime() + 99);
		assertEquals(new Vector(1, 0, 0), sensor.senseMyDirection());
		simulation.runUntil(simulation.getCurrentTime() + 1);
		assertTrue(sensor.senseMyDirection().epsilonEquals(new Vector(Math.cos(0.1), Math.sin(0.1), 0), 1e-9));
		step.actWalkStep(10, 0.5);
		simulation.runUntil(simulation.getCurrentTime() + 100);
		assertTrue(sensor.senseMyPosition().epsilonEquals(
				new Point(300 + 0.5 * Math.cos(0.1), 100 + 0.5 * Math.sin(0.1), 0), 1e-9));
	}
}
