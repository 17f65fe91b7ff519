/*
 * Supplies the current time from the system clock in epoch milliseconds.
 */
package com.selvovo.internal.sync.core.service;

public class SystemTimeService implements CurrentTimeService {
	@Override
	public long getCurrentTime() {
		return System.currentTimeMillis();
	}
}
