package com.selvovo.metrics.noop;

import com.selvovo.metrics.Histogram;

/**
 * A histogram that pays no attention to the calls made to it.
 */
class NoOpHistogram implements Histogram {

	/**
	 * Empty body: values are discarded and no state is kept.
	 */
	@Override
	public void update(long value) {

	}

}
