package cz.ixroza.alite.tactical.universe.world.map;

import cz.ixroza.alite.planner.spatialmaneuver.maneuver.Maneuver;
import cz.ixroza.alite.planner.spatialmaneuver.maneuver.StraightManeuver;
import cz.ixroza.alite.planner.spatialmaneuver.maneuver.TurnManeuver;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.world.physics.Physics;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jgrapht.graph.DefaultDirectedGraph;

/**
 * Maneuvers an airplane may fly above the terrain at one altitude: grid positions STEP apart in
 * the four headings, each joined to the vertex STEP straight ahead and to the ones reached by a
 * quarter turn left or right of radius STEP. Nothing leaves the terrain; vertices with no way on
 * are dropped, so every vertex has an outgoing edge.
 */
public class AirplaneManeuverGraph extends DefaultDirectedGraph<OrientedPoint, ManeuverEdge> {

    private static final long serialVersionUID = 1L;

    /** Grid step and turn radius (m). */
    public static final double STEP = 200;
    /** Flight height above the highest terrain under the grid (m). */
    public static final double FLIGHT_HEIGHT = 100;

    /** Headings east, north, west, south: heading k + 1 is heading k turned left. */
    private static final int[] DX = {1, 0, -1, 0};
    private static final int[] DY = {0, 1, 0, -1};

    private final Random random;

    public AirplaneManeuverGraph(TacticalUniverse universe) {
        super(ManeuverEdge.class);
        random = universe.getRandom();
        Physics physics = universe.getPhysics();
        // positions 1..n-1 steps from the origin, so the grid keeps STEP clear of the edges
        int nx = (int) (physics.getObjFileProcessing().getTerrainSizeX() / STEP);
        int ny = (int) (physics.getObjFileProcessing().getTerrainSizeY() / STEP);
        double altitude = Double.NEGATIVE_INFINITY;
        for (int i = 1; i < nx; i++) {
            for (int j = 1; j < ny; j++) {
                altitude = Math.max(altitude, physics.getAltitude((float) (i * STEP), (float) (j * STEP)));
            }
        }
        altitude += FLIGHT_HEIGHT;

        OrientedPoint[][][] vertices = new OrientedPoint[nx + 1][ny + 1][4];
        for (int i = 1; i < nx; i++) {
            for (int j = 1; j < ny; j++) {
                for (int k = 0; k < 4; k++) {
                    vertices[i][j][k] = new OrientedPoint(new Point(i * STEP, j * STEP, altitude),
                            new Vector(DX[k], DY[k], 0));
                    addVertex(vertices[i][j][k]);
                }
            }
        }
        for (int i = 1; i < nx; i++) {
            for (int j = 1; j < ny; j++) {
                for (int k = 0; k < 4; k++) {
                    OrientedPoint from = vertices[i][j][k];
                    int dx = DX[k], dy = DY[k];
                    // straight ahead
                    addManeuver(vertices, from, i + dx, j + dy, k,
                            new StraightManeuver(from, new Point(from.x + dx * STEP, from.y + dy * STEP, altitude)));
                    // left: about the center STEP to the left, from polar angle heading - PI/2
                    addManeuver(vertices, from, i + dx - dy, j + dy + dx, (k + 1) % 4,
                            new TurnManeuver(new Point(from.x - dy * STEP, from.y + dx * STEP, altitude), STEP,
                                    (k - 1) * Math.PI / 2, Math.PI / 2));
                    // right: about the center STEP to the right, from polar angle heading + PI/2
                    addManeuver(vertices, from, i + dx + dy, j + dy - dx, (k + 3) % 4,
                            new TurnManeuver(new Point(from.x + dy * STEP, from.y - dx * STEP, altitude), STEP,
                                    (k + 1) * Math.PI / 2, -Math.PI / 2));
                }
            }
        }
        // drop dead ends (facing out of the grid) until every vertex has a way on
        boolean removed = true;
        while (removed) {
            removed = false;
            for (OrientedPoint vertex : new ArrayList<OrientedPoint>(vertexSet())) {
                if (outDegreeOf(vertex) == 0) {
                    removeVertex(vertex);
                    removed = true;
                }
            }
        }
    }

    private void addManeuver(OrientedPoint[][][] vertices, OrientedPoint from, int i, int j, int k,
            Maneuver maneuver) {
        if (vertices[i][j][k] != null) { // null off the grid
            addEdge(from, vertices[i][j][k], new ManeuverEdge(maneuver));
        }
    }

    /**
     * A vertex drawn uniformly with the universe's random generator.
     */
    public OrientedPoint getRandomVertex() {
        List<OrientedPoint> list = new ArrayList<OrientedPoint>(vertexSet());
        return list.get(random.nextInt(list.size()));
    }
}
