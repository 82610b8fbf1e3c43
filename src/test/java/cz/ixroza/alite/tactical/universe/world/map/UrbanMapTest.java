/*
 * Checks the village map that TacticalUniverse builds once for the class: building outlines and
 * heights, the street graph with its node markers, visibility queries, and a street graph built
 * from an image. Expected values follow from the village layout: buildings on a grid, streets 400
 * long, and the terrain plane y = (x + z) / 80 given for the village in PhysicsTest.
 */
package cz.ixroza.alite.tactical.universe.world.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cz.ixroza.alite.planner.spatialmaneuver.GeometryUtils;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;
import cz.ixroza.alite.tactical.util.Visibility;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.imageio.ImageIO;

import org.jgrapht.Graphs;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.junit.BeforeClass;
import org.junit.Test;

/** The village map as TacticalUniverse builds it. */
public class UrbanMapTest {

    private static TacticalUniverse universe;
    private static UrbanMap map;

    @BeforeClass
    public static void buildUniverse() {
        universe = new TacticalUniverse();
        map = universe.getMap();
    }

    @Test
    public void buildingsFromFaceSets() {
        // There are six buildings of four corners and four walls each; the one whose minX is 740
        // is used below, and if none has it, first stays null and the asserts fail.
        assertEquals(6, map.getBuildings().size());
        Building first = null;
        for (Building b : map.getBuildings()) {
            assertEquals(4, b.getPoints().size());
            assertEquals(4, b.getWalls().length);
            if (b.getBoundingBox().minX == 740) {
                first = b;
            }
        }
        // the box over x 740..860, z 340..460 sunk 1 below the terrain, 20 above its top corner
        assertEquals(340, first.getBoundingBox().minY, 0);
        assertEquals(860, first.getBoundingBox().maxX, 0);
        assertEquals(460, first.getBoundingBox().maxY, 0);
        // Base: terrain at corner (740, 340) is 1080 / 80 = 13.5, less 1 gives 12.5; height: top
        // corner (860, 460) is 1320 / 80 = 16.5, plus 20 gives 36.5, and 36.5 - 12.5 = 24.
        assertEquals(12.5, first.getBaseAltitude(), 1e-6);
        assertEquals(24, first.getHeight(), 1e-6);
    }

    @Test
    public void loadedOnceMoreFromUrl() {
        // A second map built with null as the second argument must match the first in building and
        // node counts.
        UrbanMap again = new UrbanMap(universe, null);
        assertEquals(map.getBuildings().size(), again.getBuildings().size());
        assertEquals(map.getStreetGraph().vertexSet().size(), again.getStreetGraph().vertexSet().size());
    }

    @Test
    public void streetGraphLoadedAndNormalised() {
        StreetGraph graph = map.getStreetGraph();
        // 16 crossings and 24 streets of 400 split into 16 edges each
        assertEquals(16 + 24 * 15, graph.vertexSet().size());
        assertEquals(24 * 16, graph.edgeSet().size());
        for (DefaultWeightedEdge e : graph.edgeSet()) {
            assertEquals(25, graph.getEdgeSource(e).distance(graph.getEdgeTarget(e)), 0.01);
        }
        // The nearest node to (569, 792) is the crossing at (600, 800), whose altitude 17.5 is
        // (600 + 800) / 80.
        StreetGraphNode node = graph.getNearestNode(new Point(569, 792, 0));
        assertEquals(new Point(600, 800, 17.5), new Point(node));
        assertTrue(Graphs.neighborListOf(graph, node).contains(graph.getRandomNeighborOfNode(node)));
        assertTrue(graph.vertexSet().contains(map.getRandomMapPoint()));
        // every node has markers for each of its edges and sees itself
        for (StreetGraphNode n : graph.vertexSet()) {
            assertEquals(n.getDegree(), n.getMarkers().size());
            assertTrue(graph.getVisibilityNeighborsUnlimited(n).contains(n));
        }
        StreetGraphNode crossing = graph.getNearestNode(new Point(600, 600, 0));
        // Four markers at (600, 600) mean four streets meet at that crossing.
        assertEquals(4, crossing.getMarkers().size());
        assertNotNull(crossing.getRandomMarker(universe.getRandom()));
    }

    /** Each marker its own orientation: a and b a quarter turn across, c and d back, where clear. */
    @Test
    public void markersTurnedOnTheirOwn() {
        int clear = 0;
        for (StreetGraphNode n : map.getStreetGraph().vertexSet()) {
            for (StreetGraphNode.EdgeMarkers m : n.getMarkers().values()) {
                // An identity set counts distinct Vector objects, so a size of 5 means no two
                // orientations are shared, and turning one cannot move another.
                Set<Vector> own = Collections.newSetFromMap(new IdentityHashMap<Vector, Boolean>());
                own.addAll(Arrays.asList(m.l.orientation, m.a.orientation, m.b.orientation, m.c.orientation,
                        m.d.orientation));
                assertEquals(5, own.size());
                // a and b turn a quarter right and left, c and d three (in x, y); undone where blocked
                Vector[] turned = {m.a.orientation, m.b.orientation, m.c.orientation, m.d.orientation};
                // Expected angles from l: a and b turn -π/4 and π/4, c and d -3π/4 and 3π/4; when
                // blocked, a and b are back at 0 and c and d point back at π in either sign, hence
                // the absolute value.
                double[] turns = {-Math.PI / 4, Math.PI / 4, -Math.PI * 3 / 4, Math.PI * 3 / 4};
                double[] blocked = {0, 0, Math.PI, Math.PI};
                boolean all = true;
                for (int i = 0; i < 4; i++) {
                    double angle = GeometryUtils.angleBetweenVectors(m.l.orientation.x, m.l.orientation.y,
                            turned[i].x, turned[i].y);
                    boolean turnedClear = Math.abs(angle - turns[i]) < 1e-6;
                    assertTrue(turnedClear || Math.abs(Math.abs(angle) - blocked[i]) < 1e-6);
                    all &= turnedClear;
                }
                clear += all ? 1 : 0;
            }
        }
        // More than 100 markers must have all four turns clear.
        assertTrue(clear > 100);
    }

    @Test
    public void visibility() {
        Visibility visibility = map.getVisibility();
        assertTrue(visibility.isInBuilding(new Point(800, 400, 0)));
        assertFalse(visibility.isInBuilding(new Point(600, 400, 0)));
        assertFalse(visibility.isVisible(new Point(600, 400, 0), new Point(1000, 400, 0)));
        assertTrue(visibility.isVisible(new Point(600, 400, 0), new Point(1000, 200, 0)));
        assertFalse(visibility.isVisible(new Point(600, 200, 0), new Point(1000, 200, 0), 300));

        OrientedPoint from = new OrientedPoint(new Point(700, 400, 0), new Vector(1, 0, 0));
        for (int i = 0; i < 20; i++) {
            // Each of 20 random points must be within 100 of from and visible from it.
            OrientedPoint p = map.getNearVisibleRandomPoint(universe.getRandom(), from, 100);
            assertTrue(p.distance(from) <= 100);
            assertTrue(visibility.isVisible(from, p));
        }
    }

    @Test
    public void graphFromImage() throws Exception {
        // white pixels are nodes joined to their white neighbours: an L of three
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, -1);
        image.setRGB(1, 0, -1);
        image.setRGB(0, 1, -1);
        image.setRGB(1, 1, 0xff000000);
        File file = File.createTempFile("streets", ".png");
        // The temporary image file is removed when the JVM exits.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);

        StreetGraph graph = new StreetGraph(universe);
        StreetGraphNode[][] rows = graph.makeFromImg(file.getPath());
        assertEquals(null, rows[1][1]);
        assertEquals(new Point(120, 100, 0), new Point(rows[0][1]));
        // Three white pixels give three nodes; only two edges means the diagonal neighbours [0][1]
        // and [1][0] are not joined.
        assertEquals(3, graph.vertexSet().size());
        assertEquals(2, graph.edgeSet().size());
        assertTrue(graph.containsEdge(rows[0][0], rows[1][0]));
    }
}
