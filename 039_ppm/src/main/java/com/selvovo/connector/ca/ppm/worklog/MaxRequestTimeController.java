package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Helper to help slow down batches of requests to ensure that they don't run for more than a maximum time. The
 * controller will improve in accuracy of estimating the number of entities that can be processed with each request as
 * it records start and stop times of requests.
 * 
 */
class MaxRequestTimeController {

	private long maxQueryTime;

	@Nullable
	private Long requestStart;

	private int capacityUsed;

	private double averageRequestTimePerUnit;

	private int requestCount;

	public MaxRequestTimeController(int initialCapacity, long maxQueryTime) {
		reset(initialCapacity, maxQueryTime);
	}

	/**
	 * After an overload, drop to one unit and half the time budget; later timings let capacity
	 * grow again.
	 */
	public void resetOnOverCapacityError() {
		reset(1, maxQueryTime / 2);
	}

	private void reset(int initialCapacity, long maxQueryTime) {
		// Both values are clamped to at least 1 so getRequestCapacity never divides by zero.
		// Example: 170000 ms over 2 units gives 85000 per unit, capacity 2.
		this.maxQueryTime = Math.max(maxQueryTime, 1);
		long initialRequestTimePerUnit = this.maxQueryTime / Math.max(initialCapacity, 1);
		averageRequestTimePerUnit = Math.max(initialRequestTimePerUnit, 1);
		requestCount = 0;
		requestStart = null;
	}

	public int getRequestCapacity() {
		return Math.max((int) Math.floor(maxQueryTime / averageRequestTimePerUnit), 1);
	}

	public void recordRequestStart(int capacityUsed) {
		requestStart = System.currentTimeMillis();
		this.capacityUsed = Math.max(capacityUsed, 1);
	}

	public void recordRequestStop() {
		requestCount++;
		updateRequestTimeAverage();
		requestStart = null;
	}

	private void updateRequestTimeAverage() {
		double requestTimePerUnit = (float) getRequestTime() / capacityUsed;
		// Running mean since the last reset: the nth request moves the average by 1/n of its
		// difference.
		averageRequestTimePerUnit += (requestTimePerUnit - averageRequestTimePerUnit) / requestCount;
	}

	@VisibleForTesting
	protected long getRequestTime() {
		Long start = Preconditions.checkNotNull(requestStart, "Must call recordRequestStart() before recordRequestStop().");
		// At least 1 ms so a very fast request never records zero time.
		return Math.max(System.currentTimeMillis() - start, 1);
	}

	public long getMaxQueryTime() {
		return maxQueryTime;
	}

}
