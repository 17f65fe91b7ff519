package com.selvovo.metrics;

/**
 * Flags that can be passed to the MetricsService that describe various attributes of metrics. They are not required.
 */
public enum MetricsFlag {
	/**
	 * This metric will be transient in nature. It should be removed if it expires. It is the responsibility of the
	 * metrics provider to remove the metric.
	 */
	TRANSIENT;
}
