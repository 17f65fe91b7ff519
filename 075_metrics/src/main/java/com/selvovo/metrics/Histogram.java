package com.selvovo.metrics;

/**
 * A metrics construct that can be used for recording an event with some numeric value. The implementation of a
 * Histogram will represent the number of data points collected in some manner as defined by the metrics provider.
 * 
 * Examples might be that a Histogram limits the number of recorded events to the last 100 data points contributed.
 */
public interface Histogram {

	/**
	 * Add a data point to this histogram
	 * 
	 * @param value
	 *            the value to record.
	 */
	void update(long value);
}
