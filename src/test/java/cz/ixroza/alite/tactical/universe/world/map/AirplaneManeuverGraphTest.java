/*
 * Tests the airplane maneuver graph of one shared TacticalUniverse, whose vertices are oriented
 * points and whose edges carry maneuvers interpolated over 0 to 1. The first test checks each
 * edge's endpoints, its start and end headings, terrain bounds and altitude, and that every vertex
 * has an outgoing edge. The second test flies 100 random edges, drawn with the universe's random
 * source, and checks the path for jumps.
 */
package cz.ixroza.alite.tactical.universe.world.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.PathManeuverVisitor;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.BeforeClass;
import org.junit.Test;

public class AirplaneManeuverGraphTest {

    private static TacticalUniverse universe;
    private static AirplaneManeuverGraph graph;

    @BeforeClass
    public static void buildUniverse() {
        universe = new TacticalUniverse();
        graph = universe.getMap().getAirplaneManeuverGraph();
    }

    /**
     * Only the heading is compared: the vector from 'from' to 'to' is normalised and must lie
     * within 1e-3 rad of expected.
     */
    private static void assertDirection(Vector3d expected, Point3d from, Point3d to) {
        Vector3d direction = new Vector3d();
        direction.sub(to, from);
        direction.normalize();
        assertEquals(0, direction.angle(expected), 1e-3);
    }

    /** Each edge leaves its source along its heading and lands on its target along the target's heading. */
    @Test
    public void edgesJoinTheirVerticesInsideTheTerrain() {
        float sizeX = universe.getPhysics().getObjFileProcessing().getTerrainSizeX();
        float sizeY = universe.getPhysics().getObjFileProcessing().getTerrainSizeY();
        int turns = 0;
        for (ManeuverEdge edge : graph.edgeSet()) {
            OrientedPoint source = graph.getEdgeSource(edge), target = graph.getEdgeTarget(edge);
            assertEquals(0, edge.interpolate(0).distance(source), 1e-6);
            assertEquals(0, edge.interpolate(1).distance(target), 1e-6);
            // Sampling at 1e-4 from each end approximates the tangent of the edge there.
            assertDirection(source.orientation, source, edge.interpolate(1e-4));
            assertDirection(target.orientation, edge.interpolate(1 - 1e-4), target);
            // 0.25 is exact in binary, so d reaches 1.0 and five points, both ends included, are
            // checked against the terrain box and the ground.
            for (double d = 0; d <= 1; d += 0.25) {
                Point3d p = edge.interpolate(d);
                assertTrue(p.x >= 0 && p.x <= sizeX && p.y >= 0 && p.y <= sizeY);
                assertTrue(p.z > universe.getPhysics().getAltitude((float) p.x, (float) p.y));
            }
            if (!source.orientation.equals(target.orientation)) turns++;
        }
        // The edges must include both turns, where the headings differ, and straight flights.
        assertTrue(turns > 0 && turns < graph.edgeSet().size());
        for (OrientedPoint vertex : graph.vertexSet()) {
            // Every vertex having an outgoing edge means the random flight below can never get
            // stuck.
            assertTrue(graph.outDegreeOf(vertex) > 0);
        }
    }

    /** A random flight over the edges gives a path with no jump longer than one piece of its maneuver. */
    @Test
    public void randomFlightPathIsContinuous() {
        OrientedPoint vertex = graph.getRandomVertex();
        assertTrue(graph.containsVertex(vertex));
        Point3d last = vertex;
        for (int i = 0; i < 100; i++) {
            List<ManeuverEdge> out = new ArrayList<ManeuverEdge>(graph.outgoingEdgesOf(vertex));
            ManeuverEdge edge = out.get(universe.getRandom().nextInt(out.size()));
            List<Point3d> path = new ArrayList<Point3d>();
            // PathManeuverVisitor fills the list with points along the maneuver.
            edge.maneuver.accept(new PathManeuverVisitor(path));
            for (Point3d point : path) {
                // Each point may be at most the maneuver length divided by the point count from
                // the previous one; last carries over between edges, so the join between edges is
                // checked too.
                assertTrue(point.distance(last) <= edge.maneuver.getLength() / path.size() + 1e-6);
                last = point;
            }
            vertex = graph.getEdgeTarget(edge);
            // The path must end on the target vertex, where the next edge starts.
            assertEquals(0, last.distance(vertex), 1e-6);
        }
    }
}
