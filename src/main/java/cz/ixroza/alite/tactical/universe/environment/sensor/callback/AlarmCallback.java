/*
 * Receives an alarm notification together with a long time value.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor.callback;

public interface AlarmCallback {
	public void senseAlarm(long time);
}
