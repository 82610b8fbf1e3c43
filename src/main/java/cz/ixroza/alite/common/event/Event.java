package cz.ixroza.alite.common.event;

/**
 * An event of a type with an optional content, due at a simulated time (ms) for its handler.
 */
public class Event {

	private final long time;
	/** Insertion number, orders events of equal time. */
	final long id;
	private final EventType type;
	final EventHandler handler;
	private final Object content;

	Event(final long time, final long id, final EventType type, final EventHandler handler, final Object content) {
		this.time = time;
		this.id = id;
		this.type = type;
		this.handler = handler;
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public boolean isType(final EventType eventType) {
		return type == eventType;
	}

	public Object getContent() {
		return content;
	}
}
