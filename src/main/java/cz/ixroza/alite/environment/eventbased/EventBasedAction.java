package cz.ixroza.alite.environment.eventbased;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.common.event.Event;
import cz.ixroza.alite.common.event.EventHandler;
import cz.ixroza.alite.common.event.EventProcessor;
import cz.ixroza.alite.environment.Action;

/**
 * An action that acts through events of its environment's event processor.
 */
public abstract class EventBasedAction extends Action implements EventHandler {

	public EventBasedAction(final EventBasedEnvironment environment, final Entity relatedEntity) {
		super(environment, relatedEntity);
	}

	@Override
	public EventProcessor getEventProcessor() {
		return getEnvironment().getEventProcessor();
	}

	/**
	 * Events this action does not know are ignored.
	 */
	@Override
	public void handleEvent(final Event event) {
	}
}
