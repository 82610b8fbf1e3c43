/*
 * Gives an agent read access to its own tactical person's position and direction and lets it
 * subscribe to position, direction and hit events, all keyed by the related entity's name in the
 * environment's tactical person storage. The storage is fetched once in the constructor, so every
 * method works against that one instance. Each sense call looks the name up again, so it returns
 * what is stored at the moment of the call.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.environment.Sensor;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.TacticalDirectionChangeCallback;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.TacticalObjectHitCallback;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.TacticalPositionChangeCallback;
import cz.ixroza.alite.tactical.universe.environment.storage.TacticalPersonStorage;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

/**
 * Senses the position and direction of its tactical person and registers the person's callbacks
 * with the tactical person storage.
 */
public class TacticalPersonSensor extends Sensor {

	private final TacticalPersonStorage tacticalPersonStorage;

	public TacticalPersonSensor(final TacticalEnvironment environment, final Entity relatedEntity) {
		super(environment, relatedEntity);
		// Needs a TacticalEnvironment rather than the base environment type, because only it
		// offers this storage accessor.
		this.tacticalPersonStorage = environment.getTacticalPersonStorage();
	}

	public Point senseMyPosition() {
		// If no person is stored under the name, get returns null and the field access throws
		// NullPointerException.
		return tacticalPersonStorage.getPersons().get(getRelatedEntity().getName()).position;
	}

	public Vector senseMyDirection() {
		return tacticalPersonStorage.getPersons().get(getRelatedEntity().getName()).direction;
	}

	public void registerMyPositionChangeCallback(final TacticalPositionChangeCallback callback) {
		// Registration uses the entity's name, the same key the sense methods read from.
		tacticalPersonStorage.registerPositionChangeCallback(getRelatedEntity().getName(), callback);
	}

	public void registerMyDirectionChangeCallback(final TacticalDirectionChangeCallback callback) {
		tacticalPersonStorage.registerDirectionChangeCallback(getRelatedEntity().getName(), callback);
	}

	public void registerObjectHitCallback(final TacticalObjectHitCallback callback) {
		tacticalPersonStorage.registerObjectHitCallback(getRelatedEntity().getName(), callback);
	}
}
