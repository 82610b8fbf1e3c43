/*
 * Tracks street-network persons by name in insertion order. For each person it stores the Person
 * object returned by move, interpolatedMove or changeTarget in place of the old one. Position
 * changes to a StreetGraphNode go to one callback per name. Move-start notifications go to a list
 * of callbacks per name, called in registration order. Only discrete moves through movePerson
 * notify; interpolated moves update the stored person without telling anyone.
 */
package cz.ixroza.alite.tactical.universe.environment.storage;

import cz.ixroza.alite.environment.Storage;
import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Person;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.MoveStartedCallback;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.StreetGraphNodeChangeCallback;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.util.Point;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PersonStorage extends Storage implements PositionedEntityStorage {

	private Map<String, Person> persons = new LinkedHashMap<String, Person>();

	private Map<String, StreetGraphNodeChangeCallback> positionChangeCallbacks = new HashMap<String, StreetGraphNodeChangeCallback>();

	private Map<String, List<MoveStartedCallback>> moveStartedCallbacks = new HashMap<String, List<MoveStartedCallback>>();


	public void clear() {
		persons.clear();
		positionChangeCallbacks.clear();
		moveStartedCallbacks.clear();
	}

	public Map<String, Person> getPersons() {
		// Read-only view: callers see later updates but cannot add or remove persons through it.
		return Collections.unmodifiableMap(persons);
	}

	@Override
	public Map<String, ? extends PositionedEntity> getPositionedEntities() {
		return getPersons();
	}

	public void addPerson(Person personInfo) {
		persons.put(personInfo.name, personInfo);
		// Re-stores the person through move and notifies a position callback that was registered
		// before the add.
		movePerson(personInfo.name, personInfo.mapPosition);
	}

	public void movePerson(String name, StreetGraphNode mapPosition) {
		// Precondition: the name was added; otherwise get returns null and this throws
		// NullPointerException.
		persons.put(name, persons.get(name).move(mapPosition));
		if (positionChangeCallbacks.containsKey(name)) {
			positionChangeCallbacks.get(name).sensePositionChange(mapPosition);
		}
	}
	
	public void interpolatedMovePerson(String name, Point mapPosition) {
		persons.put(name, persons.get(name).interpolatedMove(mapPosition));
	}

	public void registerPositionChangeCallback(String name,
			StreetGraphNodeChangeCallback positionChangeSensing) {
		positionChangeCallbacks.put(name, positionChangeSensing);
	}

	public void registerMoveStartedCallback(String name,
			MoveStartedCallback moveStartedCallback) {
		List<MoveStartedCallback> l = moveStartedCallbacks.get(name);
		// The first registration for a name creates the list and later ones append to it, so a
		// callback registered twice is called twice.
		if (l == null) {
			l = new LinkedList<MoveStartedCallback>();
		}
		l.add(moveStartedCallback);

		moveStartedCallbacks.put(name, l);
	}

	public void setNewTarget(String name, StreetGraphNode targetPosition) {
		persons.put(name, persons.get(name).changeTarget(targetPosition));
	}

	public void moveStarted(String name, StreetGraphNode targetPosition) {
		setNewTarget(name, targetPosition);
		if (moveStartedCallbacks.containsKey(name)) {
			for (MoveStartedCallback cb : moveStartedCallbacks.get(name)) {
				cb.senseMoveStarted();
			}
		}
	}
}
