package cz.ixroza.alite.tactical.agent;

import cz.ixroza.alite.common.event.Event;
import cz.ixroza.alite.planner.spatialmaneuver.zone.Zone;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.environment.actuator.GoToWaypointCarActuator;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.WaypointReachedCallback;
import cz.ixroza.alite.tactical.universe.environment.storage.CarStorage;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraph;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.vis.BubbleLayer;
import cz.ixroza.alite.tactical.vis.BubbleLayer.BubbleActivatorEntity;
import cz.ixroza.alite.tactical.vis.BubbleLayer.BubbleType;
import cz.ixroza.alite.tactical.vis.VisualPlanLayer;
import cz.ixroza.alite.tactical.vis.ZoneLayer.ZoneProvidingEntity;

import java.util.List;

import org.jgrapht.Graphs;

/**
 * Drives a car from its nearest street node to random neighbour nodes (not back where it came
 * from, unless it must) at its definition's common speed. A car that has come no closer to its
 * node for BLOCKED_TIME is blocked: it backs up to the node it came from (drives forward there if
 * it was backing up).
 */
public class CarAgent extends TacticalAgent implements ZoneProvidingEntity, BubbleActivatorEntity {

    public static final long BLOCKED_TIME = 5000; // ms

    private final Car car;
    private final StreetGraph streetGraph;
    private final CarStorage carStorage;
    private final GoToWaypointCarActuator actuator;
    private StreetGraphNode fromNode;
    private StreetGraphNode targetNode;
    private StreetGraphNode turnToNode;
    private boolean forward;
    /** The closest the car has come to its target node, and when (ms). */
    private double closest;
    private long closestTime;

    public CarAgent(TacticalUniverse universe, Car car) {
        super(universe, car.getName());
        this.car = car;
        streetGraph = universe.getMap().getStreetGraph();
        carStorage = universe.getEnvironment().getCarStorage();
        actuator = universe.getEnvironment().handler().addAction(GoToWaypointCarActuator.class, this);
        carStorage.registerWaypointReachedCallback(getName(), new WaypointReachedCallback() {
            @Override
            public void waypointReached(Point waypoint) {
                driveOn();
            }
        });
        // The storage calls back at once: the first target is the nearest node.
        carStorage.addCar(car);
        scheduleStep();
    }

    private void driveOn() {
        if (targetNode == null) {
            driveTo(streetGraph.getNearestNode(car.getPosition()), true);
        } else {
            BubbleLayer.create(this, BubbleType.DONE, targetNode.getId());
            driveTo(turnToNode, true);
        }
    }

    /**
     * Drives (or backs up) to the node, from the current target node, and on to one of its other
     * neighbours.
     */
    private void driveTo(StreetGraphNode node, boolean forward) {
        this.forward = forward;
        fromNode = targetNode;
        targetNode = node;
        closest = Double.POSITIVE_INFINITY;
        List<StreetGraphNode> neighbours = Graphs.neighborListOf(streetGraph, targetNode);
        if (neighbours.size() > 1) {
            neighbours.remove(fromNode);
        }
        turnToNode = neighbours.get(universe.getRandom().nextInt(neighbours.size()));
        carStorage.setTargetNodeInfo(getName(), targetNode);
        carStorage.setTurnToNodeInfo(getName(), turnToNode);
        VisualPlanLayer.VisualPlan plan = new VisualPlanLayer.VisualPlan();
        plan.add(targetNode);
        plan.add(turnToNode);
        car.setVisualPlan(plan);
        actuator.actGoToWaypoint(targetNode, car.getCarModel().getCarDefinition().getCommonSpeed(), forward);
    }

    @Override
    public void handleEvent(Event event) {
        double distance = targetNode.distance(car.getPosition());
        long time = event.getTime();
        if (distance < closest - 1) {
            closest = distance;
            closestTime = time;
        } else if (time - closestTime > BLOCKED_TIME) {
            BubbleLayer.create(this, BubbleType.BLOCADE, targetNode.getId());
            // on its first way there is no node behind: it drives on past the target instead
            driveTo(fromNode != null ? fromNode : turnToNode, fromNode == null || !forward);
        }
        scheduleStep();
    }

    @Override
    public Zone getZone() {
        return car.getCollisionZone(car.getCarModel().getCarDefinition().getSafetyRange());
    }

    @Override
    public Point getPosition() {
        return car.getPosition();
    }
}
