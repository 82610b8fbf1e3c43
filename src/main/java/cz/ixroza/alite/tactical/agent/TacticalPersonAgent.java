/*
 * Drives one tactical person through a sensor and a waypoint actuator bound to the agent. The
 * constructor stores the person and attaches the sensor, the actuator and a hit callback that
 * shows a bubble, then queues a first step. Each step asks the actuator whether it has no target,
 * and only then picks a new waypoint. It hands the actuator the target node and the turn-to node
 * before the waypoint itself. The step reschedules itself whether or not a waypoint is set.
 */
package cz.ixroza.alite.tactical.agent;

import cz.ixroza.alite.common.event.Event;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.TacticalPerson;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.universe.environment.actuator.GoToWaypointTacticalPersonActuator;
import cz.ixroza.alite.tactical.universe.environment.sensor.TacticalPersonSensor;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.TacticalObjectHitCallback;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraph;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.TacticalEnvironmentEventType;
import cz.ixroza.alite.tactical.util.Vector;
import cz.ixroza.alite.tactical.vis.BubbleLayer;
import cz.ixroza.alite.tactical.vis.BubbleLayer.BubbleActivatorEntity;
import cz.ixroza.alite.tactical.vis.BubbleLayer.BubbleType;

import java.util.ArrayList;
import java.util.List;

import org.jgrapht.Graphs;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.DefaultWeightedEdge;

/**
 * A tactical person that, whenever it is idle (target reached or something hit), goes to a new
 * target: a marker of a neighbour street node when it follows the streets, else a random point
 * visible near it.
 */
public class TacticalPersonAgent extends TacticalAgent implements BubbleActivatorEntity {

    /**
     * How far a person not following the streets looks for its next target.
     */
    public static final double TARGET_RADIUS = 30; // m

    /**
     * Fixed per agent: TacticalUniverse passes true from addAllyTacticalAgent and false from
     * addFoeTacticalAgent.
     */
    private final boolean followsStreets;
    private final StreetGraph streetGraph;
    private final TacticalPersonSensor sensor;
    private final GoToWaypointTacticalPersonActuator actuator;

    public TacticalPersonAgent(TacticalUniverse universe, String name, Team team, Point position,
            Vector direction, boolean followsStreets) {
        super(universe, name);
        this.followsStreets = followsStreets;
        streetGraph = universe.getMap().getStreetGraph();
        TacticalEnvironment environment = universe.getEnvironment();
        environment.getTacticalPersonStorage().addPerson(new TacticalPerson(name, team, new Point(position),
                new Vector(direction), null, null));
        sensor = environment.handler().addSensor(TacticalPersonSensor.class, this);
        actuator = environment.handler().addAction(GoToWaypointTacticalPersonActuator.class, this);
        // These callbacks only add a bubble named after the person: BLOCADE for a wall, STOP for
        // another person.
        sensor.registerObjectHitCallback(new TacticalObjectHitCallback() {
            @Override
            public void senseWallHit() {
                BubbleLayer.create(TacticalPersonAgent.this, BubbleType.BLOCADE, getName());
            }

            @Override
            public void sensePersonHit() {
                BubbleLayer.create(TacticalPersonAgent.this, BubbleType.STOP, getName());
            }
        });
        // Uses the overload without a delay, unlike scheduleStep, so this first step is not pushed
        // one STEP_DURATION ahead.
        getEventProcessor().addEvent(TacticalEnvironmentEventType.STEP, this, null, null);
    }

    @Override
    public void handleEvent(Event event) {
        // A null target means the person is idle; while a waypoint is set, the step does nothing
        // but reschedule.
        if (actuator.getTarget() == null) {
            Point position = sensor.senseMyPosition();
            OrientedPoint target;
            StreetGraphNode targetNode;
            StreetGraphNode turnToNode = null;
            if (followsStreets) {
                // A random neighbour of the street node nearest to the person becomes the target
                // node.
                targetNode = streetGraph.getRandomNeighborOfNode(streetGraph.getNearestNode(position));
                List<DefaultEdge> edges = new ArrayList<DefaultEdge>(targetNode.getMarkers().keySet());
                // The target node must have at least one marker edge, since nextInt(0) throws
                // IllegalArgumentException.
                DefaultEdge edge = edges.get(universe.getRandom().nextInt(edges.size()));
                // The turn-to node is the node across the chosen edge. The cast relies on the
                // street graph's edges being DefaultWeightedEdge.
                turnToNode = Graphs.getOppositeVertex(streetGraph, (DefaultWeightedEdge) edge, targetNode);
                // The waypoint is a random marker of the target node for that same edge, so it
                // matches the turn-to node.
                OrientedPoint marker = targetNode.getMarkers(edge).getRandomMarker(universe.getRandom());
                // The person walks and turns in its own horizontal plane.
                target = new OrientedPoint(new Point(marker.x, marker.y, position.z), new Vector(
                        marker.orientation.x, marker.orientation.y, 0));
            } else {
                // Without streets, turnToNode stays null and the waypoint is a random point within
                // TARGET_RADIUS seen from the current position and facing.
                target = universe.getMap().getNearVisibleRandomPoint(universe.getRandom(), new OrientedPoint(
                        position, sensor.senseMyDirection()), TARGET_RADIUS);
                // The target node is only the street node nearest to the chosen point, passed
                // along as information.
                targetNode = streetGraph.getNearestNode(target);
            }
            // Both node infos are set before actGoToWaypoint, so the actuator holds them when the
            // new waypoint starts.
            actuator.actSetTargetNodeInfo(targetNode);
            actuator.actSetTurnToNodeInfo(turnToNode);
            actuator.actGoToWaypoint(target, TacticalPerson.MAXIMAL_MOVE_VELOCITY,
                    TacticalPerson.MAXIMAL_TURN_VELOCITY);
        }
        scheduleStep();
    }

    /**
     * The position comes from the sensor, so bubbles follow the stored person rather than any
     * agent-side copy.
     */
    @Override
    public Point getPosition() {
        return sensor.senseMyPosition();
    }
}
