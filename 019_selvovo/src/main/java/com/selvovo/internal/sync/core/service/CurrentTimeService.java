package com.selvovo.internal.sync.core.service;

/**
 * A service for getting the current time.
 */
public interface CurrentTimeService {
	/**
	 * SystemTimeService returns milliseconds since the epoch; other implementations can supply a
	 * different clock.
	 */
	public abstract long getCurrentTime();
}
