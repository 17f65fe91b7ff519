/*
 * Posts numbered events to the server EventBus and checks four things. The subscriber must see
 * them in posting order, one subscriber exception must not stop later deliveries, stopping must
 * drain the queue and deliver the shutdown event last, and posts after the stop must be dropped.
 */
package com.selvovo.server.core.events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.google.common.eventbus.Subscribe;

public class EventBusTest {

	static class NumberEvent extends Event {
		NumberEvent(Integer n) {
			// The number becomes the event source, which the recorder stores.
			super(n);
		}
	}

	static class Recorder {
		final List<Object> handled = Collections.synchronizedList(new ArrayList<Object>());

		@Subscribe
		public void on(NumberEvent event) throws InterruptedException {
			// The slow handler lets events pile up, so the drain at shutdown has queued work.
			Thread.sleep(2);
			handled.add(event.getSource());
			if (event.getSource().equals(3)) {
				// Event 3 is recorded and then throws, to show that later events are still
				// delivered.
				throw new IllegalStateException("subscriber failure");
			}
		}

		@Subscribe
		public void on(EventBusShutdownEvent event) {
			handled.add("shutdown");
		}
	}

	@Test
	public void postsEventsAndHandlesThemInOrder() throws Exception {
		EventBus bus = new EventBus();
		Recorder recorder = new Recorder();
		bus.register(recorder);
		List<Object> expected = new ArrayList<Object>();
		for (int i = 0; i < 20; i++) {
			bus.post(new NumberEvent(i));
			expected.add(i);
		}
		expected.add("shutdown");

		// the shutdown drains what is queued: every event is handled, in order, past the failing subscriber call
		bus.requestStopWait(10, TimeUnit.SECONDS);
		// The expected list is 0 through 19 followed by "shutdown".
		assertEquals(expected, recorder.handled);

		bus.post(new NumberEvent(99));
		assertEquals("posts after the stop are dropped", expected.size(), recorder.handled.size());
	}
}
