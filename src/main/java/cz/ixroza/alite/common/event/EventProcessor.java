package cz.ixroza.alite.common.event;

import java.util.PriorityQueue;

/**
 * The simulation: a queue of events ordered by time (ms), equal times in insertion order. Events
 * may be added from other threads too (e.g. the view's click handler).
 */
public class EventProcessor {

	private final PriorityQueue<Event> queue = new PriorityQueue<Event>(11, (a, b) -> a.getTime() != b
			.getTime() ? Long.compare(a.getTime(), b.getTime()) : Long.compare(a.id, b.id));
	private long currentTime = 0;
	private long eventCount = 0;

	/**
	 * Adds an event due now.
	 * 
	 * @param source
	 *            the sender of the event; it is not used
	 */
	public void addEvent(final EventType type, final EventHandler handler, final Object source, final Object content) {
		addEvent(type, handler, source, content, 0);
	}

	/**
	 * Adds an event due after the delay (ms) from the current time.
	 */
	public synchronized void addEvent(final EventType type, final EventHandler handler, final Object source,
			final Object content, final long delay) {
		queue.add(new Event(currentTime + delay, eventCount++, type, handler, content));
		notifyAll();
	}

	public synchronized long getCurrentTime() {
		return currentTime;
	}

	/**
	 * Runs the events forever, each at its simulated time paced to the wall clock. Waits while
	 * there is none.
	 */
	public void run() {
		final long start = System.currentTimeMillis() - getCurrentTime();
		while (true) {
			final Event event;
			synchronized (this) {
				event = queue.peek();
				final long timeout = event == null ? 0 : start + event.getTime() - System.currentTimeMillis();
				if (event == null || timeout > 0) {
					try {
						// An event added meanwhile wakes it up.
						wait(timeout);
					} catch (final InterruptedException e) {
						return;
					}
					continue;
				}
				queue.poll();
				currentTime = event.getTime();
			}
			event.handler.handleEvent(event);
		}
	}

	/**
	 * Runs the events due up to the simulated time, unpaced, and sets the current time to it.
	 */
	public void runUntil(final long time) {
		while (true) {
			final Event event;
			synchronized (this) {
				event = queue.peek();
				if (event == null || event.getTime() > time) {
					currentTime = Math.max(currentTime, time);
					return;
				}
				queue.poll();
				currentTime = event.getTime();
			}
			event.handler.handleEvent(event);
		}
	}
}
