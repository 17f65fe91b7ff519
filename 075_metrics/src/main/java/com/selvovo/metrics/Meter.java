package com.selvovo.metrics;

/**
 * Representation of an event stream for which the rate/throughput of events should be measured.
 */
public interface Meter {

	/**
	 * Mark an occurrence of an event on this meter.
	 */
	void mark();
}
