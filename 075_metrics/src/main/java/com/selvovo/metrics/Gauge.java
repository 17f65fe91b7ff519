package com.selvovo.metrics;

/**
 * A Gauge is an instantaneous measurement of the value, the value computation is deffered until handled by the metrics
 * service implementation.
 */
public interface Gauge<T> {

	/**
	 * Returns the current measurement, computed when requested rather than stored in advance.
	 */
	T getValue();
}
