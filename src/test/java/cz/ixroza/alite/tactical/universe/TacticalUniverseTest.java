/*
 * Tests isPersonVisibleByAllies on a fresh universe. A foe is visible while an ally is near with
 * nothing in between, stops being visible when moved farther away, and is hidden when a building
 * lies between them.
 */
package cz.ixroza.alite.tactical.universe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.ixroza.alite.tactical.universe.entity.embodiment.TacticalPerson;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.storage.TacticalPersonStorage;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

import javax.vecmath.Point2d;

import org.junit.Test;

public class TacticalUniverseTest {

    private static TacticalPerson person(String name, Team team, double x, double y) {
        return new TacticalPerson(name, team, new Point(x, y, 0), new Vector(1, 0, 0), null, null);
    }

    /** Seen by an ally within range with a clear line; a foe near by does not count. */
    @Test
    public void personVisibleByAllies() {
        TacticalUniverse universe = new TacticalUniverse();
        TacticalPersonStorage persons = universe.getEnvironment().getTacticalPersonStorage();
        // south of the village, nothing in between
        persons.addPerson(person("ally", Team.ALLY, 0, -100));
        persons.addPerson(person("foe", Team.FOE, 150, -100));
        persons.addPerson(person("foe2", Team.FOE, 240, -100));
        // At 150 from the ally the foe is visible, at 250 it is not. foe2 stays at 240 and does
        // not make foe visible.
        assertTrue(universe.isPersonVisibleByAllies("foe"));
        persons.movePerson("foe", new Point(250, -100, 0));
        assertFalse(universe.isPersonVisibleByAllies("foe"));

        // on both sides of a building
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, y = 0;
        // The first building's footprint gives its x extent, and the mean of its corner y values
        // gives a line through it.
        Point2d[] base = universe.getMap().getBuildings().get(0).getBaseAsPolygon2d().getPoints();
        for (Point2d point : base) {
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            y += point.y / base.length;
        }
        // Each person is placed one unit outside the footprint at that y, so the line between them
        // crosses the building.
        persons.movePerson("ally", new Point(minX - 1, y, 0));
        persons.movePerson("foe", new Point(maxX + 1, y, 0));
        assertFalse(universe.isPersonVisibleByAllies("foe"));
        // Placed 1 from the ally on the same side, the foe is visible again.
        persons.movePerson("foe", new Point(minX - 1, y + 1, 0));
        assertTrue(universe.isPersonVisibleByAllies("foe"));
    }
}
