/*
 * Receives the new Point that TacticalPersonStorage passes after moving a person.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor.callback;

import cz.ixroza.alite.tactical.util.Point;

public interface TacticalPositionChangeCallback {
	public void sensePositionChange(Point newPosition);
}
