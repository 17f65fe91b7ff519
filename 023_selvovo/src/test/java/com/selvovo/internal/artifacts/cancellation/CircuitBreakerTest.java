package com.selvovo.internal.artifacts.cancellation;

import static org.junit.Assert.assertEquals;

import java.io.Closeable;

import org.junit.Test;

public class CircuitBreakerTest {

	@Test
	public void closingANestedBreakerKeepsTheOuterOne() throws Exception {
		CircuitBreakerScheduler scheduler = new CircuitBreakerScheduler();
		try (Closeable outer = scheduler.installCircuitBreaker(() -> {
		})) {
			scheduler.installCircuitBreaker(() -> {
			}).close();
			assertEquals(1, scheduler.getCircuitBreakers().size());
		}
		assertEquals(0, scheduler.getCircuitBreakers().size());
	}
}
