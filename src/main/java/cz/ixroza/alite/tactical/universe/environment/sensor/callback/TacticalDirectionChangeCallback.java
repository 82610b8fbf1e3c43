/*
 * Receives the new direction Vector that TacticalPersonStorage passes after turning a person.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor.callback;

import cz.ixroza.alite.tactical.util.Vector;

public interface TacticalDirectionChangeCallback {
	public void senseDirectionChange(Vector newDirection);
}
