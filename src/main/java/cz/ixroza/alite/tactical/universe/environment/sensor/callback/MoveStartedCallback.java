/*
 * Notified with no arguments; PersonStorage.moveStarted invokes it after setting a new target.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor.callback;

public interface MoveStartedCallback {
	public void senseMoveStarted();
}
