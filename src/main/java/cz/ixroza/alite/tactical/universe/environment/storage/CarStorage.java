/*
 * Keeps the simulation's cars by name and lets callers steer them and hear about their progress.
 * The waypoint, goal and node setters forward to the Car found by name. moveCar advances one car
 * and then reports its position to the position callback registered for that name. waypointReached
 * reports the car's current waypoint to the waypoint callback for that name. Each callback map
 * holds at most one callback per name, so registering again replaces the previous one.
 */
package cz.ixroza.alite.tactical.universe.environment.storage;

import cz.ixroza.alite.environment.Storage;
import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.PositionChangeCallback;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.WaypointReachedCallback;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.util.Point;

import java.util.HashMap;
import java.util.Map;

public class CarStorage extends Storage implements PositionedEntityStorage {

	/**
	 * HashMap, so getCars does not iterate in insertion order; callers get this map itself, not a
	 * copy.
	 */
	private final Map<String, Car> cars = new HashMap<String, Car>();

	private Map<String, WaypointReachedCallback> waypointReachedCallbacks = new HashMap<String, WaypointReachedCallback>();
	private Map<String, PositionChangeCallback> positionChangeCallbacks = new HashMap<String, PositionChangeCallback>();

	public void clear() {
		cars.clear();
		waypointReachedCallbacks.clear();
		positionChangeCallbacks.clear();
	}

	public Map<String, Car> getCars() {
		return cars;
	}

	public void addCar(Car car) {
		cars.put(car.getName(), car);
		// Fires the waypoint callback straight away, so a callback registered before addCar hears
		// the car's initial waypoint; one registered later does not.
		waypointReached(car.getName());
	}

	public void setNextWaypoint(String name, Point newWaypoint,
			Float targetVelocity, boolean isForward) {
		// Precondition for this and the other name-based methods: the car was added; otherwise get
		// returns null and the call throws NullPointerException.
		cars.get(name).setWaypoint(newWaypoint, targetVelocity, isForward);
	}
	
	public void setGoalWaypoint(String name, Point goalWaypoint){
		cars.get(name).setGoalWaypoint(goalWaypoint);
	}

	public void waypointReached(String name) {
		if (waypointReachedCallbacks.containsKey(name)) {
			waypointReachedCallbacks.get(name).waypointReached(
					cars.get(name).getWaypoint());
		}
	}

	public void moveCar(String name, long duration, long currentTime) {
		Car car = cars.get(name);
		car.move(duration, currentTime);
		if (positionChangeCallbacks.containsKey(name)) {
			positionChangeCallbacks.get(name).sensePositionChange(
					car.getPosition());
		}
	}

	public void registerWaypointReachedCallback(String name,
			WaypointReachedCallback waypointReachedCallback) {
		waypointReachedCallbacks.put(name, waypointReachedCallback);
	}

	public void deregisterWaypointReachedCallback(String name,
			WaypointReachedCallback waypointReachedCallback) {
		waypointReachedCallbacks.remove(name);
	}

	public void registerFlyPositionChangeCallback(String name,
			PositionChangeCallback positionChangeCallback) {
		positionChangeCallbacks.put(name, positionChangeCallback);
	}

	@Override
	public Map<String, ? extends PositionedEntity> getPositionedEntities() {
		return cars;
	}
	
	public void setTargetNodeInfo(String name, StreetGraphNode targetNode) {
		cars.get(name).setTargetNode(targetNode);
	}
	
	public void setTurnToNodeInfo(String name, StreetGraphNode turnToNode) {
		cars.get(name).setTargetTurnToNode(turnToNode);
	}

}
