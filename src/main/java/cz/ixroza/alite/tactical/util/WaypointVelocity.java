/*
 * Pairs a waypoint with a velocity; the constructor stores both references as given, and there are
 * no setters.
 */
package cz.ixroza.alite.tactical.util;

public class WaypointVelocity {
	
	private Point waypoint;
	private Float velocity;
	
	public WaypointVelocity(Point waypoint, Float velocity) {
		this.waypoint = waypoint;
		this.velocity = velocity;
	}

	public Point getWaypoint() {
		return waypoint;
	}

	public Float getVelocity() {
		return velocity;
	}

	
}
