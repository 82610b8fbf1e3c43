package cz.ixroza.alite.tactical.universe.entity;

import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;

/**
 * An embodiment that shows the street graph nodes it is heading to.
 */
public interface ObservableTargetNodeEntity {
	StreetGraphNode getTargetNode();

	StreetGraphNode getTargetTurnToNode();
}
