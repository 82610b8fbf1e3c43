/*
 * Holds the environment an action works in and the entity it acts for, both fixed at construction;
 * subclasses reach the event processor through the environment.
 */
package cz.ixroza.alite.environment;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.environment.eventbased.EventBasedEnvironment;

/**
 * An actuator: what an entity can do in the environment.
 */
public abstract class Action {

	private final EventBasedEnvironment environment;
	private final Entity relatedEntity;

	public Action(final EventBasedEnvironment environment, final Entity relatedEntity) {
		this.environment = environment;
		this.relatedEntity = relatedEntity;
	}

	/**
	 * Event-based actions take their event processor from this environment.
	 */
	public EventBasedEnvironment getEnvironment() {
		return environment;
	}

	public Entity getRelatedEntity() {
		return relatedEntity;
	}
}
