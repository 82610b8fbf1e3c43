package cz.ixroza.alite.tactical.util;

import cz.ixroza.alite.common.event.EventType;

/**
 * The events by which the tactical actuators move their entities.
 */
public enum TacticalEnvironmentEventType implements EventType {
	STEP, WAYPOINT_REACHED
}
