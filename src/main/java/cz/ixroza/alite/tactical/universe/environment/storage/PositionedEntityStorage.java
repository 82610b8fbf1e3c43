/*
 * Exposes a storage's entities as a name-keyed map of PositionedEntity values.
 */
package cz.ixroza.alite.tactical.universe.environment.storage;

import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;

import java.util.Map;

public interface PositionedEntityStorage {
	public Map<String, ? extends PositionedEntity> getPositionedEntities();

}
