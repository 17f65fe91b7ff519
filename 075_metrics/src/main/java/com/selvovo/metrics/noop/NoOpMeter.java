package com.selvovo.metrics.noop;

import com.selvovo.metrics.Meter;

/**
 * A meter that ignores calls made to it
 */
class NoOpMeter implements Meter {

	/**
	 * Empty body: marks are discarded and no state is kept.
	 */
	@Override
	public void mark() {

	}

}
