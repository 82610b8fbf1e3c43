/*
 * Receives the new OrientedPoint that VtolStorage passes after storing a move, including the first
 * one on add.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor.callback;

import cz.ixroza.alite.tactical.util.OrientedPoint;

public interface PositionOrientationChangeCallback {
	public void sensePositionOrientationChange(OrientedPoint newPositionOrientation);
}
