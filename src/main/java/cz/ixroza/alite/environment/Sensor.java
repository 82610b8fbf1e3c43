package cz.ixroza.alite.environment;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.environment.eventbased.EventBasedEnvironment;

/**
 * A sensor: what an entity can perceive of the environment.
 */
public abstract class Sensor {

	private final EventBasedEnvironment environment;
	private final Entity relatedEntity;

	public Sensor(final EventBasedEnvironment environment, final Entity relatedEntity) {
		this.environment = environment;
		this.relatedEntity = relatedEntity;
	}

	public EventBasedEnvironment getEnvironment() {
		return environment;
	}

	public Entity getRelatedEntity() {
		return relatedEntity;
	}
}
