/*
 * Holds Skeldar helicopters by name in insertion order and relays their progress to listeners.
 * setNextWaypoint forwards a new waypoint and velocity to the named helicopter. moveHelicopter
 * advances it and reports where it now is. waypointReached reports its current waypoint. Each kind
 * of callback allows one listener per name, which is replaced when a new one is registered.
 */
package cz.ixroza.alite.tactical.universe.environment.storage;

import cz.ixroza.alite.environment.Storage;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Skeldar;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.PositionChangeCallback;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.WaypointReachedCallback;
import cz.ixroza.alite.tactical.util.Point;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HelicopterStorage extends Storage {

	/**
	 * LinkedHashMap keeps getHelicopters iterating in the order helicopters were added; callers
	 * get the map itself.
	 */
	private Map<String, Skeldar> helicopters = new LinkedHashMap<String, Skeldar>();

	private Map<String, WaypointReachedCallback> waypointReachedCallbacks = new HashMap<String, WaypointReachedCallback>();
	private Map<String, PositionChangeCallback> flyPositionChangeCallbacks = new HashMap<String, PositionChangeCallback>();

	public void clear() {
		helicopters.clear();
		waypointReachedCallbacks.clear();
		flyPositionChangeCallbacks.clear();
	}

	public Map<String, Skeldar> getHelicopters() {
		return helicopters;
	}

	public void addHelicopter(Skeldar skeldar) {
		helicopters.put(skeldar.getName(), skeldar);
		// Reports the initial waypoint immediately, but only to a callback registered before the
		// helicopter was added.
		waypointReached(skeldar.getName());
	}

	public void setNextWaypoint(String name, Point newWaypoint,
			Float targetVelocity) {
		// Throws NullPointerException if no helicopter with this name was added.
		helicopters.get(name).setWaypoint(newWaypoint, targetVelocity);
	}

	public void waypointReached(String name) {
		if (waypointReachedCallbacks.containsKey(name)) {
			waypointReachedCallbacks.get(name).waypointReached(
					helicopters.get(name).getWaypoint());
		}
	}

	/**
	 * Unlike CarStorage, this takes a single float duration and reports getActualPosition after the
	 * move.
	 */
	public void moveHelicopter(String name, float duration) {
		Skeldar skeldar = helicopters.get(name);
		skeldar.move(duration);
		if (flyPositionChangeCallbacks.containsKey(name)) {
			flyPositionChangeCallbacks.get(name).sensePositionChange(
					skeldar.getActualPosition());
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
		// Replaces any earlier position callback for this name; only the last one is notified by
		// moveHelicopter.
		flyPositionChangeCallbacks.put(name, positionChangeCallback);
	}

}
