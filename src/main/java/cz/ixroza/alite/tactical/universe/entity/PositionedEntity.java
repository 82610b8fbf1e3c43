package cz.ixroza.alite.tactical.universe.entity;

import cz.ixroza.alite.tactical.util.Point;

/**
 * An embodiment with a position on the map.
 */
public interface PositionedEntity {
	Point getPosition();
}
