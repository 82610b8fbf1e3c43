package cz.ixroza.alite.common.event;

/**
 * Marker of the kinds of events, usually implemented by an enum.
 */
public interface EventType {
}
