/*
 * Tests EventProcessor ordering and pacing through a Recorder that both handles the events and
 * owns the processor. The first test moves the simulated clock in two bounded runs and checks
 * order, the clock after a run, and that an event scheduled during handling falls later. The
 * second test runs the real-time loop on a daemon thread, adds an event from the test thread, and
 * waits on the recorder's list.
 */
package cz.ixroza.alite.common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventProcessorTest {

	private enum Type implements EventType {
		A, B
	}

	/** Records "content@time" of the events it handles. */
	private static class Recorder implements EventHandler {
		final EventProcessor processor = new EventProcessor();
		final List<String> handled = new ArrayList<String>();

		@Override
		public void handleEvent(final Event event) {
			// Locking and notifyAll on the list wake the second test's waiting thread as soon as
			// an event is recorded.
			synchronized (handled) {
				handled.add(event.getContent() + "@" + event.getTime());
				handled.notifyAll();
			}
			if (event.isType(Type.B)) {
				// an event added while handling is due after the current time
				processor.addEvent(Type.A, this, null, event.getContent() + "'", 5);
			}
		}

		@Override
		public EventProcessor getEventProcessor() {
			return processor;
		}
	}

	@Test
	public void eventsRunInTimeOrderEqualTimesInInsertionOrderUpToTheGivenTime() {
		final Recorder r = new Recorder();
		r.processor.addEvent(Type.A, r, null, "late", 30);
		r.processor.addEvent(Type.B, r, null, "first", 10);
		r.processor.addEvent(Type.A, r, null, "second", 10);
		r.processor.addEvent(Type.A, r, null, "now");
		r.processor.runUntil(20);
		// now, added without a time, ran at 0. first' comes from the B handler at 10 + 5. late at
		// 30 stays queued past the limit of 20.
		assertEquals("[now@0, first@10, second@10, first'@15]", r.handled.toString());
		// The clock stops at the run's limit, not at the last event, so the later event added with
		// 5 is due at 25.
		assertEquals(20, r.processor.getCurrentTime());
		r.processor.addEvent(Type.A, r, null, "after", 5);
		r.processor.runUntil(100);
		assertEquals("[now@0, first@10, second@10, first'@15, after@25, late@30]", r.handled.toString());
	}

	@Test
	public void runPacesEventsToTheWallClockAndTakesEventsFromOtherThreads() throws InterruptedException {
		final Recorder r = new Recorder();
		final Thread thread = new Thread(r.processor::run);
		thread.setDaemon(true);
		final long start = System.currentTimeMillis();
		thread.start();
		// added while the loop waits with an empty queue
		Thread.sleep(50);
		r.processor.addEvent(Type.A, r, null, "x", 400);
		synchronized (r.handled) {
			while (r.handled.isEmpty() && System.currentTimeMillis() - start < 5000) {
				r.handled.wait(100);
			}
		}
		final long elapsed = System.currentTimeMillis() - start;
		thread.interrupt();
		assertEquals(1, r.handled.size());
		// An event due at 400 that is paced to the wall clock cannot be handled sooner than 400 ms
		// after start; the upper bound lies well below the 5000 ms wait limit.
		assertTrue("handled after " + elapsed + " ms", elapsed >= 400 && elapsed < 3000);
	}
}
