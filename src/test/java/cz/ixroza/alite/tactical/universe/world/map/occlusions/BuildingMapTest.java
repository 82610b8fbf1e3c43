/*
 * Tests how BuildingMap finds the walls of buildings near a point, using two 20 by 20 boxes far
 * apart in a 1000 by 1000 map. The lookups cover a small and a large radius, an empty gap, a point
 * outside the map, and a building touching the far edge.
 */
package cz.ixroza.alite.tactical.universe.world.map.occlusions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cz.ixroza.alite.tactical.universe.world.map.Building;
import cz.ixroza.alite.tactical.util.Point;

import java.util.Arrays;
import java.util.Set;

import javax.vecmath.Point3d;

import org.junit.Test;

public class BuildingMapTest {

    /**
     * Corners run counter-clockwise; the last two arguments 2 and 10 give the wall height of 12
     * checked below.
     */
    private static Building box(double x, double y) {
        return new Building(Arrays.asList(new Point(x, y, 0), new Point(x + 20, y, 0), new Point(x + 20, y + 20, 0),
                new Point(x, y + 20, 0)), 2, 10);
    }

    @Test
    public void wallsNearCamera() {
        Building near = box(110, 110);
        Building far = box(700, 700);
        BuildingMap map = new BuildingMap(10, 1000, 1000, Arrays.asList(near, far));

        // The near box's closest corner (130, 130) is about 28.3 from (150, 150), inside radius
        // 30, so all four of its walls are found.
        Set<Wall> walls = map.getWalls(new Point3d(150, 150, 0), 30);
        assertEquals(4, walls.size());
        for (Wall wall : walls) {
            assertSame(near, wall.building);
            assertEquals(12, wall.height, 0);
            assertTrue(wall.boundingBox.minX >= 110 && wall.boundingBox.maxX <= 130);
        }
        // Radius 500 from the centre reaches both boxes, giving 8 walls; radius 40 from (450, 450)
        // and any lookup outside the map give none.
        assertEquals(8, map.getWalls(new Point3d(500, 500, 0), 500).size());
        assertEquals(0, map.getWalls(new Point3d(450, 450, 0), 40).size());
        assertEquals(0, map.getWalls(new Point3d(-500, -500, 0), 10).size());
        // a building up to the far edge lies in the last cells
        BuildingMap edge = new BuildingMap(10, 1000, 1000, Arrays.asList(box(980, 980)));
        assertEquals(4, edge.getWalls(new Point3d(990, 990, 0), 5).size());
    }
}
