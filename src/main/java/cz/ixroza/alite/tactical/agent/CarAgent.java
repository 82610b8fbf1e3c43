package cz.ixroza.alite.tactical.agent;

import cz.ixroza.alite.common.entity.Entity;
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
 * from, unless it must) at its definition's common speed.
 */
public class CarAgent extends Entity implements ZoneProvidingEntity, BubbleActivatorEntity {

    private final Car car;
    private final StreetGraph streetGraph;
    private final TacticalUniverse universe;
    private final CarStorage carStorage;
    private final GoToWaypointCarActuator actuator;
    private StreetGraphNode targetNode;
    private StreetGraphNode turnToNode;

    public CarAgent(TacticalUniverse universe, Car car) {
        super(car.getName());
        this.universe = universe;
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
    }

    private void driveOn() {
        StreetGraphNode previousNode = null;
        if (targetNode == null) {
            targetNode = streetGraph.getNearestNode(car.getPosition());
        } else {
            BubbleLayer.create(this, BubbleType.DONE, targetNode.getId());
            previousNode = targetNode;
            targetNode = turnToNode;
        }
        List<StreetGraphNode> neighbours = Graphs.neighborListOf(streetGraph, targetNode);
        if (neighbours.size() > 1) {
            neighbours.remove(previousNode);
        }
        turnToNode = neighbours.get(universe.getRandom().nextInt(neighbours.size()));
        carStorage.setTargetNodeInfo(getName(), targetNode);
        carStorage.setTurnToNodeInfo(getName(), turnToNode);
        VisualPlanLayer.VisualPlan plan = new VisualPlanLayer.VisualPlan();
        plan.add(targetNode);
        plan.add(turnToNode);
        car.setVisualPlan(plan);
        actuator.actGoToWaypoint(targetNode, car.getCarModel().getCarDefinition().getCommonSpeed(), true);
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
