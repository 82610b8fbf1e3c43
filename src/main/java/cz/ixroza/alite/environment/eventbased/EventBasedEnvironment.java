package cz.ixroza.alite.environment.eventbased;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.common.event.EventProcessor;
import cz.ixroza.alite.environment.Action;
import cz.ixroza.alite.environment.Sensor;

import java.lang.reflect.InvocationTargetException;

/**
 * An environment driven by an event processor. Entities get their actions and sensors through
 * its handler.
 */
public abstract class EventBasedEnvironment {

	private final EventProcessor eventProcessor;

	public EventBasedEnvironment(final EventProcessor eventProcessor) {
		this.eventProcessor = eventProcessor;
	}

	public EventProcessor getEventProcessor() {
		return eventProcessor;
	}

	public abstract EventBasedHandler handler();

	/**
	 * Creates an instance of the class by its constructor of the given parameter types, passing
	 * this environment and the entity.
	 */
	protected <C> C instantiateEnvironmentClass(final Class<C> environmentClass, final Entity entity,
			final Class<?>... parameterTypes) {
		try {
			return environmentClass.getConstructor(parameterTypes).newInstance(this, entity);
		} catch (final InvocationTargetException e) {
			throw new RuntimeException("Cannot create " + environmentClass.getName(), e.getCause());
		} catch (final ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create " + environmentClass.getName(), e);
		}
	}

	/**
	 * Gives entities their actions and sensors.
	 */
	public abstract class EventBasedHandler {

		public abstract <C extends Action> C addAction(Class<C> actionClass, Entity entity);

		public abstract <C extends Sensor> C addSensor(Class<C> sensorClass, Entity entity);
	}
}
