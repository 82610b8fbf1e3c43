/*
 * Tracks tactical persons by name and, in parallel, by Team, and passes movement, turning and hit
 * events to any number of listeners per person. Every change to a person goes through
 * replacePersonInfo. It stores the object returned by the person's move, turn, changeTeam or
 * target setters and keeps the per-team maps in step with the main map. Events go through one
 * compound callback per name for each event kind, and each compound callback holds a set of
 * listeners. wallHitPerson and personHitPerson only notify and change no stored state.
 */
package cz.ixroza.alite.tactical.universe.environment.storage;

import cz.ixroza.alite.environment.Storage;
import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.universe.entity.embodiment.TacticalPerson;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.TacticalDirectionChangeCallback;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.TacticalObjectHitCallback;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.TacticalPositionChangeCallback;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TacticalPersonStorage extends Storage implements
		PositionedEntityStorage {

	/**
	 * Master map in insertion order; getPersons and getPositionedEntities expose it read-only.
	 */
	private Map<String, TacticalPerson> persons = new LinkedHashMap<>();
	/**
	 * Invariant: holds a map for every Team value, and each person appears only in the map of its
	 * current team.
	 */
	private Map<Team, Map<String, TacticalPerson>> personsByTeams = new LinkedHashMap<Team, Map<String, TacticalPerson>>();

	/**
	 * Each of these three maps holds one compound callback per name, created by the first
	 * registration for that name.
	 */
	private Map<String, CompoundTacticalPositionChangeCallback> positionChangeCallbacks = new HashMap<>();
	private Map<String, CompoundTacticalDirectionChangeCallback> directionChangeCallbacks = new HashMap<>();
	private Map<String, CompoundTacticalObjectHitCallback> objectHitCallbacks = new HashMap<>();

	public TacticalPersonStorage() {
		// Creating an empty map for each team up front lets replacePersonInfo and getPersonsByTeam
		// call get without a null check.
		for (Team team : Team.values()) {
			personsByTeams.put(team, new LinkedHashMap<String, TacticalPerson>());
		}
	}

	public void clear() {
		persons.clear();
		// Rebuilds the per-team maps rather than leaving the outer map empty, so every Team has a
		// map again.
		personsByTeams.clear();
		for (Team team : Team.values()) {
			personsByTeams.put(team, new LinkedHashMap<String, TacticalPerson>());
		}

		positionChangeCallbacks.clear();
		directionChangeCallbacks.clear();
		objectHitCallbacks.clear();
	}

	@Override
	public Map<String, ? extends PositionedEntity> getPositionedEntities() {
		return getPersons();
	}

	public Map<String, TacticalPerson> getPersons() {
		return Collections.unmodifiableMap(persons);
	}

	public void addPerson(TacticalPerson personInfo) {
		// Passing null as the old info means there is no earlier team map to remove the person
		// from.
		replacePersonInfo(null, personInfo);

		// Replaying the initial position and direction notifies listeners registered before the
		// add; each step stores the person again.
		movePerson(personInfo.name, personInfo.position);
		turnPerson(personInfo.name, personInfo.direction);
	}

	public void movePerson(String name, Point newPosition) {
		// Precondition: the person was added; otherwise get returns null and move throws
		// NullPointerException.
		TacticalPerson tacticalPerson = persons.get(name);
		replacePersonInfo(tacticalPerson, tacticalPerson.move(newPosition));

		// Listeners are told only after both maps hold the moved person, so they read consistent
		// state from this storage.
		if (positionChangeCallbacks.containsKey(name)) {
			positionChangeCallbacks.get(name).sensePositionChange(newPosition);
		}
	}

	public void turnPerson(String name, Vector newDirection) {
		TacticalPerson tacticalPerson = persons.get(name);
		replacePersonInfo(tacticalPerson, tacticalPerson.turn(newDirection));

		if (directionChangeCallbacks.containsKey(name)) {
			directionChangeCallbacks.get(name).senseDirectionChange(newDirection);
		}
	}

	public void wallHitPerson(String name) {
		if (objectHitCallbacks.containsKey(name)) {
			objectHitCallbacks.get(name).senseWallHit();
		}
	}

	public void personHitPerson(String name) {
		if (objectHitCallbacks.containsKey(name)) {
			objectHitCallbacks.get(name).sensePersonHit();
		}
	}

	public void changeTeamOfPerson(String name, Team team) {
		TacticalPerson tacticalPerson = persons.get(name);
		// replacePersonInfo moves the entry from the old team map to the new one when the team
		// differs.
		replacePersonInfo(tacticalPerson, tacticalPerson.changeTeam(team));
	}

	public void registerPositionChangeCallback(String name,
			TacticalPositionChangeCallback tacticalPositionChangeCallback) {
		// Registering the same listener again has no effect, since the compound callback keeps a
		// HashSet.
		if (!positionChangeCallbacks.containsKey(name))
			positionChangeCallbacks.put(name,
					new CompoundTacticalPositionChangeCallback());
		CompoundTacticalPositionChangeCallback compoundCallback = positionChangeCallbacks
				.get(name);
		compoundCallback.addCallback(tacticalPositionChangeCallback);
	}

	public void deregisterPositionChangeCallback(String name,
			TacticalPositionChangeCallback tacticalPositionChangeCallback) {
		// Precondition: a position listener was registered for this name earlier; otherwise get
		// returns null and this throws NullPointerException. The empty compound callback stays in
		// the map after its last listener is removed.
		CompoundTacticalPositionChangeCallback compoundCallback = positionChangeCallbacks
				.get(name);
		compoundCallback.removeCallback(tacticalPositionChangeCallback);
	}

	public void registerDirectionChangeCallback(String name,
			TacticalDirectionChangeCallback tacticalDirectionChangeCallback) {
		if (!directionChangeCallbacks.containsKey(name))
			directionChangeCallbacks.put(name,
					new CompoundTacticalDirectionChangeCallback());
		CompoundTacticalDirectionChangeCallback compoundCallback = directionChangeCallbacks
				.get(name);
		compoundCallback.addCallback(tacticalDirectionChangeCallback);
	}

	public void deregisterDirectionChangeCallback(String name,
			TacticalDirectionChangeCallback tacticalDirectionChangeCallback) {
		CompoundTacticalDirectionChangeCallback compoundCallback = directionChangeCallbacks
				.get(name);
		compoundCallback.removeCallback(tacticalDirectionChangeCallback);
	}

	public void registerObjectHitCallback(String name,
			TacticalObjectHitCallback tacticalObjectHitCallback) {
		if (!objectHitCallbacks.containsKey(name))
			objectHitCallbacks.put(name, new CompoundTacticalObjectHitCallback());
		CompoundTacticalObjectHitCallback compoundCallback = objectHitCallbacks
				.get(name);
		compoundCallback.addCallback(tacticalObjectHitCallback);
	}

	public boolean isPersonCollidingWithOther(String name, Point newPosition) {
		// Checks every stored person except this one, by reference, and the test is strict. If the
		// radius were 1, another person 0.99 from newPosition would collide and one exactly 1.0
		// away would not. For an unknown name, person is null, so every stored person is checked.
		TacticalPerson person = persons.get(name);
		for (TacticalPerson otherPerson : persons.values()) {
			if (otherPerson != person
					&& otherPerson.position.distance(newPosition) < TacticalPerson.COLLISION_RADIUS) {
				return true;
			}
		}

		return false;
	}

	public Collection<TacticalPerson> getPersonsByTeam(Team team) {
		// Returns a live values view of the team's map, so it reflects later moves and team
		// changes.
		return personsByTeams.get(team).values();
	}

	private void replacePersonInfo(TacticalPerson oldPersonInfo,
			TacticalPerson personInfo) {
		// Example: changing a person from team A to team B removes the name from A's map and puts
		// the new info in B's. A plain move within A skips the removal, and the put overwrites A's
		// entry by name.
		persons.put(personInfo.name, personInfo);
		// Delete old person info if it previously existed but had another team
		if (oldPersonInfo != null && oldPersonInfo.team != personInfo.team) {
			// Remove old person from the old team map
			personsByTeams.get(oldPersonInfo.team).remove(oldPersonInfo.name);
		}
		// Add or replace person in the new team map
		personsByTeams.get(personInfo.team).put(personInfo.name, personInfo);
	}

	/**
	 * Passes one position change to every listener in its set; with a HashSet, the order in which
	 * listeners are called is not defined.
	 */
	private static class CompoundTacticalPositionChangeCallback implements
			TacticalPositionChangeCallback {

		private Set<TacticalPositionChangeCallback> positionChangeCallbacks = new HashSet<>();

		@Override
		public void sensePositionChange(Point position) {
			for (TacticalPositionChangeCallback callback : positionChangeCallbacks) {
				callback.sensePositionChange(position);
			}
		}

		public void addCallback(TacticalPositionChangeCallback callback) {
			this.positionChangeCallbacks.add(callback);
		}

		public void removeCallback(TacticalPositionChangeCallback callback) {
			this.positionChangeCallbacks.remove(callback);
		}

	}

	private static class CompoundTacticalDirectionChangeCallback implements
			TacticalDirectionChangeCallback {

		private Set<TacticalDirectionChangeCallback> directionChangeCallbacks = new HashSet<>();

		public void addCallback(TacticalDirectionChangeCallback callback) {
			directionChangeCallbacks.add(callback);
		}

		public void removeCallback(TacticalDirectionChangeCallback callback) {
			directionChangeCallbacks.remove(callback);
		}

		@Override
		public void senseDirectionChange(Vector direction) {
			for (TacticalDirectionChangeCallback callback : directionChangeCallbacks) {
				callback.senseDirectionChange(direction);
			}
		}

	}

	/**
	 * Both hit kinds share one listener set, so each listener receives both wall hits and person
	 * hits.
	 */
	private static class CompoundTacticalObjectHitCallback implements
			TacticalObjectHitCallback {

		private Set<TacticalObjectHitCallback> objectHitCallbacks = new HashSet<>();

		public void addCallback(TacticalObjectHitCallback callback) {
			objectHitCallbacks.add(callback);
		}

		@Override
		public void sensePersonHit() {
			for (TacticalObjectHitCallback callback : objectHitCallbacks) {
				callback.sensePersonHit();
			}

		}

		@Override
		public void senseWallHit() {
			for (TacticalObjectHitCallback callback : objectHitCallbacks) {
				callback.senseWallHit();
			}
		}

	}
	
	public void setTargetNodeInfo(String name, StreetGraphNode targetNode) {
		TacticalPerson tacticalPerson = persons.get(name);
		// Target node updates also go through replacePersonInfo, so the team map holds the same
		// updated object as the main map; no listener is notified.
		replacePersonInfo(tacticalPerson, tacticalPerson.setTargetNodeInfo(targetNode));
	}
	
	public void setTurnToNodeInfo(String name, StreetGraphNode turnToNode) {
		TacticalPerson tacticalPerson = persons.get(name);
		replacePersonInfo(tacticalPerson, tacticalPerson.setTargetTurnToNodeInfo(turnToNode));
	}

}
