/*
 * Drives a car of each vehicle type to four waypoints with a GoToWaypointCarActuator and then
 * halts it, all in one universe made once for the class. For each type, a car is placed 1 above
 * the terrain at its own start, a waypoint-reached callback fills a list, and the simulation runs
 * 2000 before the first order. drive turns offsets relative to the car's heading into a world
 * waypoint, orders it, and steps the clock by 100 until a waypoint is reported or 40000 have
 * passed.
 */
package cz.ixroza.alite.tactical.universe.environment.actuator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jme3.math.Vector3f;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.common.event.EventProcessor;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.util.Point;

public class GoToWaypointCarActuatorTest {

	private static TacticalUniverse universe;
	private static TacticalEnvironment environment;
	private static EventProcessor simulation;

	@BeforeClass
	public static void setUp() {
		universe = new TacticalUniverse();
		environment = universe.getEnvironment();
		simulation = universe.getSimulation();
	}

	@Test
	public void eachVehicleTypeReachesWaypointsAheadLeftRightAndBehindThenHalts() {
		// There is one start per vehicle type, indexed by ordinal, so this needs a row for every
		// VehicleType value.
		final double[][] starts = { { 569, 792 }, { 921, 728 }, { 1449, 643 } };
		for (final Car.VehicleType type : Car.VehicleType.values()) {
			final double[] start = starts[type.ordinal()];
			final String name = "car" + type;
			final Car car = new Car(name, Team.ALLY, new Point(start[0], start[1],
					universe.getPhysics().getAltitude((float) start[0], (float) start[1]) + 1), null, null, universe
					.getPhysics().getBulletPhysics(), type);
			final List<Point> reached = new ArrayList<Point>();
			environment.getCarStorage().registerWaypointReachedCallback(name, reached::add);
			environment.getCarStorage().addCar(car);
			final GoToWaypointCarActuator actuator = environment.handler().addAction(GoToWaypointCarActuator.class,
					new Entity(name));
			simulation.runUntil(simulation.getCurrentTime() + 2000);

			final float speed = car.getCarModel().getCarDefinition().getCommonSpeed();
			// ahead, then to the left, then to the right of the car's heading
			drive(actuator, car, reached, speed, true, 25, 0);
			drive(actuator, car, reached, speed, true, 15, 15);
			drive(actuator, car, reached, speed, true, 15, -15);
			// The last waypoint is 12 behind the car and is ordered with forward set to false.
			drive(actuator, car, reached, speed, false, -12, 0);

			// drives on at first (the car is on the move in the first second), then stands
			final Point driving = car.getPosition();
			actuator.actHalt();
			simulation.runUntil(simulation.getCurrentTime() + 1000);
			// The car must still move more than 0.2 in the first 1000 after the halt order.
			assertTrue(driving.distance(car.getPosition()) > 0.2);
			simulation.runUntil(simulation.getCurrentTime() + 5000);
			final Point halted = car.getPosition();
			simulation.runUntil(simulation.getCurrentTime() + 2000);
			// After 5000 more, moving less than 0.5 over a further 2000 counts as halted.
			assertTrue(type + " halts", halted.distance(car.getPosition()) < 0.5);
		}
	}

	/** Drives to the point ahead and to the left of the car; asserts it is reported reached. */
	private static void drive(final GoToWaypointCarActuator actuator, final Car car, final List<Point> reached,
			final float speed, final boolean forward, final double ahead, final double left) {
		final Vector3f h = car.getHeading();
		// Dividing by the heading's length in the ground plane makes ahead and left into
		// distances. Forward is (h.x, h.y)/l and left is that turned counter-clockwise, (-h.y,
		// h.x)/l. For example, heading (0, 2) with ahead 15 and left 15 gives x - 15, y + 15.
		final double l = Math.hypot(h.x, h.y);
		final Point position = car.getPosition();
		final double x = position.x + (ahead * h.x - left * h.y) / l;
		final double y = position.y + (ahead * h.y + left * h.x) / l;
		// The waypoint's altitude is the terrain height at that point.
		final Point waypoint = new Point(x, y, universe.getPhysics().getAltitude((float) x, (float) y));
		actuator.actGoToWaypoint(waypoint, speed, forward);
		// The list is cleared after the order, so the wait below ends only on a report that
		// follows this order.
		reached.clear();
		final long end = simulation.getCurrentTime() + 40000;
		while (reached.isEmpty() && simulation.getCurrentTime() < end) {
			simulation.runUntil(simulation.getCurrentTime() + 100);
		}
		// The reported point must equal the ordered one; null stands in when no report came within
		// 40000.
		assertEquals(car.getVehicleType() + " reaches " + waypoint + " from " + position, waypoint,
				reached.isEmpty() ? null : reached.get(0));
		// The car must also end within 3.5 of the waypoint.
		assertTrue(car.getDistanceToWaypoint() < 3.5);
	}
}
