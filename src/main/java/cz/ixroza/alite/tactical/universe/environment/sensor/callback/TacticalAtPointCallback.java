/*
 * Receives an OrientedPoint through senseAtPoint; nothing is returned to the caller.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor.callback;

import cz.ixroza.alite.tactical.util.OrientedPoint;

public interface TacticalAtPointCallback {
	public void senseAtPoint(OrientedPoint point);
}
