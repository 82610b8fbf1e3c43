package cz.ixroza.alite.environment;

/**
 * Base of the storages, which hold the state of the environment's entities.
 */
public abstract class Storage {

	/**
	 * Removes all entities and callbacks.
	 */
	public abstract void clear();
}
