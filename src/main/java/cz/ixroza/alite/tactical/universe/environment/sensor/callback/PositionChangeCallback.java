/*
 * Receives a new Point; CarStorage and HelicopterStorage call it after moving a vehicle.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor.callback;

import cz.ixroza.alite.tactical.util.Point;

public interface PositionChangeCallback {
	public void sensePositionChange(Point newPosition);
}
