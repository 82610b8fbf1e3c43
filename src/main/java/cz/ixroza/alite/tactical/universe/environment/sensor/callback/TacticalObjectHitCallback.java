/*
 * Two separate notifications, one for hitting a wall and one for hitting a person.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor.callback;

public interface TacticalObjectHitCallback {
	public void senseWallHit();
	public void sensePersonHit();
}
