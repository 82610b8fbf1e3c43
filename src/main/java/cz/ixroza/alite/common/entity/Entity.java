package cz.ixroza.alite.common.entity;

/**
 * A named thing living in the simulation, e.g. an agent.
 */
public class Entity {

	private final String name;

	public Entity(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
