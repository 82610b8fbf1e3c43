package cz.ixroza.alite.tactical.universe.environment.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Vtol;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

public class VtolStorageTest {

	@Test
	public void moveQuadrotorStoresTheNewPoseAndTellsTheListeners() {
		final VtolStorage storage = new VtolStorage();
		final List<OrientedPoint> sensed = new ArrayList<OrientedPoint>();
		storage.registerPositionOrientationChangeCallback("q", sensed::add);
		final OrientedPoint start = new OrientedPoint(new Point(400, 400, 30), new Vector(1, 0, 0));
		storage.addQuadrotor(new Vtol("q", Team.ALLY, start));

		final OrientedPoint next = new OrientedPoint(start);
		next.rotate(Vtol.ANGULAR_VELOCITY);
		next.x += Vtol.VELOCITY;
		storage.moveQuadrotor("q", next);

		assertEquals(List.of(start, next), sensed);
		assertSame(next, storage.getQuadrotors().get("q").getPosition());
		assertSame(next, storage.getPositionedEntities().get("q").getPosition());
	}
}
