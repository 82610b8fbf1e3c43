package cz.ixroza.alite.environment;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.environment.eventbased.EventBasedEnvironment;

/**
 * A sensor: what an entity can perceive of the environment.
 */
public abstract class Sensor {

	private final Entity relatedEntity;

	public Sensor(final EventBasedEnvironment environment, final Entity relatedEntity) {
		this.relatedEntity = relatedEntity;
	}

	public Entity getRelatedEntity() {
		return relatedEntity;
	}
}
