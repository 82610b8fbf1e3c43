/*
 * Receives the StreetGraphNode that PersonStorage stores as a person's new map position.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor.callback;

import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;

public interface StreetGraphNodeChangeCallback {
	public void sensePositionChange(StreetGraphNode position);
}
