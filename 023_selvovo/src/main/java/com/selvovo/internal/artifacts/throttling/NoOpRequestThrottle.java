package com.selvovo.internal.artifacts.throttling;

/**
 * acquirePermit returns at once and never blocks.
 */
public class NoOpRequestThrottle implements RequestThrottle {

	@Override
	public void acquirePermit() {
		// No throttle, do nothing

	}

}
