/*
 * Moves an airplane through the maneuver graph in fixed steps: each handled event adds one step's
 * flight to the distance, moves on to random outgoing edges once the current edge is used up, and
 * stores the new position and heading. The visual policy is rebuilt whenever the edge changes, so
 * it describes the choices at the vertex the airplane is heading for.
 */
package cz.ixroza.alite.tactical.agent;

import cz.ixroza.alite.common.event.Event;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Airplane;
import cz.ixroza.alite.tactical.universe.environment.storage.AirplaneStorage;
import cz.ixroza.alite.tactical.universe.world.map.AirplaneManeuverGraph;
import cz.ixroza.alite.tactical.universe.world.map.ManeuverEdge;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Vector;
import cz.ixroza.alite.tactical.vis.VisualPolicyLayer.PointPair;
import cz.ixroza.alite.tactical.vis.VisualPolicyLayer.VisualPolicy;
import cz.ixroza.alite.tactical.vis.VisualPolicyLayer.VisualPolicyProvidingEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Flies an airplane along random outgoing edges of the maneuver graph. Its policy gives each edge
 * from its next vertex the same probability.
 */
public class AirplaneAgent extends TacticalAgent implements VisualPolicyProvidingEntity {

    public static final double VELOCITY = 20; // m/s

    private final AirplaneStorage airplaneStorage;
    private final AirplaneManeuverGraph graph;
    private ManeuverEdge edge;
    /**
     * The distance flown along the edge.
     */
    private double distance;
    /**
     * Volatile because it is read from outside the simulation's thread; setPolicy swaps in a whole
     * new policy rather than changing the old one.
     */
    private volatile VisualPolicy visualPolicy;

    public AirplaneAgent(TacticalUniverse universe, Airplane airplane) {
        super(universe, airplane.name);
        airplaneStorage = universe.getEnvironment().getAirplaneStorage();
        graph = universe.getMap().getAirplaneManeuverGraph();
        airplaneStorage.addAirplane(airplane);
        edge = randomEdgeFrom(airplane.position);
        setPolicy();
        scheduleStep();
    }

    private ManeuverEdge randomEdgeFrom(OrientedPoint vertex) {
        List<ManeuverEdge> edges = new ArrayList<ManeuverEdge>(graph.outgoingEdgesOf(vertex));
        return edges.get(universe.getRandom().nextInt(edges.size()));
    }

    private void setPolicy() {
        OrientedPoint next = graph.getEdgeTarget(edge);
        VisualPolicy policy = new VisualPolicy();
        for (ManeuverEdge nextEdge : graph.outgoingEdgesOf(next)) {
            // Each edge gets 1 / out-degree: with three outgoing edges each pair gets 1/3.
            policy.put(new PointPair(next, graph.getEdgeTarget(nextEdge)), 1d / graph.outDegreeOf(next));
        }
        visualPolicy = policy;
    }

    @Override
    public VisualPolicy getVisualPolicy() {
        return visualPolicy;
    }

    @Override
    public void handleEvent(Event event) {
        // STEP_DURATION is in ms, so a 100 ms step would add 20 * 100 / 1000 = 2 m.
        distance += VELOCITY * STEP_DURATION / 1000d;
        // A loop, not an if: one step may pass several short edges, and the leftover distance
        // carries into each next edge.
        while (distance >= edge.maneuver.getLength()) {
            distance -= edge.maneuver.getLength();
            edge = randomEdgeFrom(graph.getEdgeTarget(edge));
            setPolicy();
        }
        double fraction = distance / edge.maneuver.getLength();
        // the heading along the edge, from a little piece of it
        double pieceStart = Math.min(fraction, 0.99);
        Vector orientation = new Vector(edge.interpolate(pieceStart + 0.01));
        orientation.sub(edge.interpolate(pieceStart));
        orientation.normalize();
        airplaneStorage.moveAirplane(getName(), new OrientedPoint(edge.interpolate(fraction), orientation));
        scheduleStep();
    }
}
