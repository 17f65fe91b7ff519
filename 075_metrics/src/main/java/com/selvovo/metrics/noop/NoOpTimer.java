package com.selvovo.metrics.noop;

import com.selvovo.metrics.Timer;

/**
 * A timer that pays no attention to the operations performed on it or by it.
 */
class NoOpTimer implements Timer {

	/**
	 * One shared context with empty methods, so reusing it across calls is harmless.
	 */
	private final TimerContext context = new TimerContext() {

		@Override
		public void stop() {

		}

		@Override
		public void close() {

		}
	};

	@Override
	public TimerContext time() {
		return context;
	}

}
