/*
 * Tests drive a helicopter through a full TacticalUniverse. A Skeldar is placed 20 above the
 * ground and added to the helicopter storage with a waypoint-reached callback. A go-to-waypoint
 * actuator is then attached by the same name, and the simulation advances in 100 ms slices until
 * the callback fires or 120 s pass. A halt order must then hold the helicopter still near the
 * waypoint. A second test checks that a cloned Skeldar's turning state is kept apart from the
 * original's.
 */
package cz.ixroza.alite.tactical.universe.environment.actuator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.common.event.EventProcessor;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Skeldar;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.util.Point;

public class GoToWaypointHelicopterActuatorTest {

	@Test
	public void helicopterReachesWaypointAndHoversOnHalt() {
		final TacticalUniverse universe = new TacticalUniverse();
		final TacticalEnvironment environment = universe.getEnvironment();
		final EventProcessor simulation = universe.getSimulation();
		final float ground = universe.getPhysics().getAltitude(300, 300);
		final Skeldar skeldar = new Skeldar("heli", Team.ALLY, new Point(300, 300, ground + 20));
		final List<Point> reached = new ArrayList<Point>();
		// The callback, the Skeldar and the actuator's Entity share the name "heli"; clearing the
		// list after addHelicopter drops anything reported while the helicopter was added, so only
		// the actuator's reports count.
		environment.getHelicopterStorage().registerWaypointReachedCallback("heli", reached::add);
		environment.getHelicopterStorage().addHelicopter(skeldar);
		reached.clear();
		final GoToWaypointHelicopterActuator actuator = environment.handler().addAction(
				GoToWaypointHelicopterActuator.class, new Entity("heli"));

		final Point waypoint = new Point(360, 340, ground + 40);
		actuator.actGoToWaypoint(waypoint, 2f);
		// a second call before the first waypoint is reached starts no second STEP chain
		actuator.actGoToWaypoint(waypoint, 2f);
		// The 120000 ms cap on simulated time ends the loop when the waypoint is never reached, so
		// the asserts fail instead of the test hanging.
		while (reached.isEmpty() && simulation.getCurrentTime() < 120000) {
			simulation.runUntil(simulation.getCurrentTime() + 100);
		}
		// With no report the ternary yields null, so the assert fails with the expected point in
		// its message rather than an index error.
		assertEquals(waypoint, reached.isEmpty() ? null : reached.get(0));
		assertEquals(1, reached.size());
		assertTrue(skeldar.getActualPosition().distance(waypoint) < 4);

		// After the halt, 20 s let the helicopter settle; over the next 10 s it must drift less
		// than 1 and stay within 15 of the waypoint.
		actuator.actHalt();
		simulation.runUntil(simulation.getCurrentTime() + 20000);
		final Point hover = skeldar.getActualPosition();
		simulation.runUntil(simulation.getCurrentTime() + 10000);
		assertTrue(hover.distance(skeldar.getActualPosition()) < 1);
		assertTrue(hover.distance(waypoint) < 15);
	}

	@Test
	public void clonedHelicopterTurnsOnItsOwn() {
		final Skeldar skeldar = new Skeldar("heli", Team.ALLY, new Point(300, 300, 50));
		// Only the clone gets torque and a 0.1 s model update; the original's angular velocity
		// must stay exactly zero.
		final Skeldar clone = skeldar.clone();
		clone.setTorque(0.5f);
		clone.getSkeldarModel().update(0.1f);
		assertTrue(clone.getAngularVelocity().length() > 0);
		assertEquals(0, skeldar.getAngularVelocity().length(), 0);
	}
}
