/*
 * Holds Vtol entities by name in insertion order. It replaces each stored Vtol with the one its
 * move returns and passes the new OrientedPoint to every listener registered for that name. The
 * listeners for a name are gathered in one compound callback, created on first registration, so
 * any number can listen and the same listener is held only once.
 */
package cz.ixroza.alite.tactical.universe.environment.storage;

import cz.ixroza.alite.environment.Storage;
import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Vtol;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.PositionOrientationChangeCallback;
import cz.ixroza.alite.tactical.util.OrientedPoint;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class VtolStorage extends Storage implements PositionedEntityStorage {

	/**
	 * Exposed only as a read-only view through getQuadrotors and getPositionedEntities.
	 */
	private Map<String, Vtol> quadrotors = new LinkedHashMap<>();

	private Map<String, CompoundPositionOrientationChangeCallback> positionOrientationChangeCallbacks = new HashMap<>();

	public void clear() {
		quadrotors.clear();
		positionOrientationChangeCallbacks.clear();
	}

	public Map<String, Vtol> getQuadrotors() {
		return Collections.unmodifiableMap(quadrotors);
	}

	@Override
	public Map<String, ? extends PositionedEntity> getPositionedEntities() {
		return getQuadrotors();
	}

	public void addQuadrotor(Vtol quadrotorInfo) {
		quadrotors.put(quadrotorInfo.name, quadrotorInfo);
		// Re-stores the entity through move and notifies listeners registered before the add of
		// its starting position.
		moveQuadrotor(quadrotorInfo.name, quadrotorInfo.position);
	}

	public void moveQuadrotor(String name, OrientedPoint newPosition) {
		// Precondition: the name was added; otherwise get returns null and this throws
		// NullPointerException.
		quadrotors.put(name, quadrotors.get(name).move(newPosition));
		if (positionOrientationChangeCallbacks.containsKey(name)) {
			positionOrientationChangeCallbacks.get(name)
					.sensePositionOrientationChange(newPosition);
		}
	}

	public void registerPositionOrientationChangeCallback(String name,
			PositionOrientationChangeCallback callback) {
		if (!positionOrientationChangeCallbacks.containsKey(name))
			positionOrientationChangeCallbacks.put(name,
					new CompoundPositionOrientationChangeCallback());
		CompoundPositionOrientationChangeCallback compoundCallback = positionOrientationChangeCallbacks
				.get(name);
		compoundCallback.addCallback(callback);
	}

	public void deregisterPositionOrientationChangeCallback(String name,
			PositionOrientationChangeCallback callback) {
		// Precondition: a listener was registered for the name earlier; otherwise get returns null
		// and this throws NullPointerException. The compound entry remains in the map even once it
		// is empty.
		positionOrientationChangeCallbacks.get(name).removeCallback(callback);
	}

	private static class CompoundPositionOrientationChangeCallback implements
			PositionOrientationChangeCallback {

		/**
		 * HashSet, so listeners are called in no defined order.
		 */
		private Set<PositionOrientationChangeCallback> positionOrientationChangeCallbacks = new HashSet<>();

		@Override
		public void sensePositionOrientationChange(OrientedPoint orientedPoint) {
			for (PositionOrientationChangeCallback callback : positionOrientationChangeCallbacks) {
				callback.sensePositionOrientationChange(orientedPoint);
			}
		}

		public void addCallback(PositionOrientationChangeCallback callback) {
			this.positionOrientationChangeCallbacks.add(callback);
		}

		public void removeCallback(PositionOrientationChangeCallback callback) {
			this.positionOrientationChangeCallbacks.remove(callback);
		}

	}

}
