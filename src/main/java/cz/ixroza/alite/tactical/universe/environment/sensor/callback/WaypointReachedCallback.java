/*
 * Receives the current waypoint Point of a car or helicopter from its storage.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor.callback;

import cz.ixroza.alite.tactical.util.Point;

public interface WaypointReachedCallback {

	void waypointReached(Point p);
}
