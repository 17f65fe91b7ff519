package com.selvovo.metrics.noop;

import com.selvovo.metrics.Counter;

/**
 * A counter that pays no attention to calls made to it.
 */
class NoOpCounter implements Counter {

	/**
	 * All methods are empty, and any amount, including negatives, is ignored.
	 */
	@Override
	public void increment() {

	}

	@Override
	public void increment(long amount) {

	}

	@Override
	public void decrement() {

	}

	@Override
	public void decrement(long amount) {

	}

}
