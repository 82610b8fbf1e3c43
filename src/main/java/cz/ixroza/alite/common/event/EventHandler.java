package cz.ixroza.alite.common.event;

/**
 * Receives the events addressed to it by the event processor.
 */
public interface EventHandler {

	void handleEvent(Event event);

	EventProcessor getEventProcessor();
}
