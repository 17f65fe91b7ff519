package com.selvovo.internal.artifacts.throttling;

/**
 * Implementations may block the calling thread until a permit is available.
 */
public interface RequestThrottle {

	/**
	 * Acquires a throttling permit.
	 */
	void acquirePermit();
}
