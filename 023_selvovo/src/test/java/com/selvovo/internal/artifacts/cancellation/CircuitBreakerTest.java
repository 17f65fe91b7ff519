/*
 * Checks how circuit breakers are tracked. The scheduler's registry must hold only the outermost
 * installed breaker. The periodic task must abort a thread's breaker only once that thread is
 * interrupted.
 */
package com.selvovo.internal.artifacts.cancellation;

import static org.junit.Assert.assertEquals;

import java.io.Closeable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class CircuitBreakerTest {

	@Test
	public void closingANestedBreakerKeepsTheOuterOne() throws Exception {
		CircuitBreakerScheduler scheduler = new CircuitBreakerScheduler();
		try (Closeable outer = scheduler.installCircuitBreaker(() -> {
		})) {
			scheduler.installCircuitBreaker(() -> {
			}).close();
			// Closing the nested breaker leaves exactly one entry, the outer one.
			assertEquals(1, scheduler.getCircuitBreakers().size());
		}
		// Closing the outer breaker at the end of the try block empties the registry.
		assertEquals(0, scheduler.getCircuitBreakers().size());
	}

	@Test
	public void breakerOfALiveThreadStaysUntilTheThreadIsInterrupted() {
		Map<Long, CircuitBreaker> breakers = new ConcurrentHashMap<>();
		AtomicInteger aborts = new AtomicInteger();
		// The breaker is keyed by the current thread's id and counts how often it is aborted.
		breakers.put(Thread.currentThread().getId(), aborts::incrementAndGet);
		CircuitBreakerTask task = new CircuitBreakerTask(breakers);
		// The first run happens while the thread is not interrupted, so nothing is aborted yet.
		task.run();
		Thread.currentThread().interrupt();
		try {
			task.run();
		} finally {
			// Clears the interrupt flag so it cannot leak into later tests.
			Thread.interrupted();
		}
		// Only the run after the interrupt aborted, so the count is 1.
		assertEquals(1, aborts.get());
	}
}
