/*
 * Receives a clock tick notification carrying a long time value.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor.callback;

public interface ClockTickCallback {
	public void senseClockTick(long time);
}
