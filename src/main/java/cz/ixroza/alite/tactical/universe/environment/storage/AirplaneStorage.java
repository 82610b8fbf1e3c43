/*
 * Keeps the environment's airplanes keyed by name and hands them out read-only, including through
 * the generic positioned-entity interface. A move replaces the entry with the airplane that move
 * returns. A LinkedHashMap keeps a key's first insertion place when it is put again, so iteration
 * order survives moves.
 */
package cz.ixroza.alite.tactical.universe.environment.storage;

import cz.ixroza.alite.environment.Storage;
import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Airplane;
import cz.ixroza.alite.tactical.util.OrientedPoint;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Airplanes are kept in insertion order under their name.
 */
public class AirplaneStorage extends Storage implements PositionedEntityStorage {

	private Map<String, Airplane> airplanes = new LinkedHashMap<>();

	public void clear() {
		airplanes.clear();
	}

	public Map<String, Airplane> getAirplanes() {
		// Read-only view, which still reflects later moves.
		return Collections.unmodifiableMap(airplanes);
	}

	@Override
	public Map<String, ? extends PositionedEntity> getPositionedEntities() {
		return getAirplanes();
	}

	public void addAirplane(Airplane airplane) {
		airplanes.put(airplane.name, airplane);
	}

	public void moveAirplane(String name, OrientedPoint newPosition) {
		// An unknown name makes get return null and the move call throw NullPointerException.
		airplanes.put(name, airplanes.get(name).move(newPosition));
	}
}
