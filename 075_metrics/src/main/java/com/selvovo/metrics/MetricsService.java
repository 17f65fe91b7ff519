package com.selvovo.metrics;

import java.util.concurrent.TimeUnit;

/**
 * Source of named metrics. Flags are optional, and an empty flags array is allowed. Callers should
 * not rely on a distinct instance for each name: the no-op implementation returns one shared
 * instance of each metric type for every name. A timed gauge needs a ttl above zero and a time
 * unit. Arguments are non-null by default, and the no-op implementation rejects a null name or
 * gauge with a NullPointerException.
 */
public interface MetricsService {

	/**
	 * Request a timer that can be used to record a metric that concerns the latency of an operation or accumulation of
	 * operations. Aim to change {@link MetricsName} to add additional insight, versus adding in attributes into the
	 * name.
	 * 
	 * @param name
	 *            the name of the metric
	 * @param flags
	 *            the flags of the metric
	 * @return the timer
	 */
	Timer timer(MetricsName name, MetricsFlag... flags);

	/**
	 * Request a counter that can be used to record a metric where you are contributing incrementing or decrementing
	 * operations to some sum.
	 * 
	 * @param name
	 *            the name of the metric
	 * @param flags
	 *            the flags of the metric
	 * @return the counter
	 */
	Counter counter(MetricsName name, MetricsFlag... flags);

	/**
	 * Request a meter that can be used to record a metric in which an event occurs over time, the havest of the meter
	 * might calculate stats related to the rate of events occuring.
	 * 
	 * @param name
	 *            the name of the metric
	 * @param flags
	 *            the flags of the metric
	 * @return the meter
	 */
	Meter meter(MetricsName name, MetricsFlag... flags);

	/**
	 * Request a histogram that can be used to record a metric consisting of a number of recorded values related to some
	 * event.
	 * 
	 * @param name
	 *            the name of the metric
	 * @param flags
	 *            any needed flags
	 * @return the histogram
	 */
	Histogram histogram(MetricsName name, MetricsFlag... flags);

	/**
	 * Register a metric where the value is deffered to some other operation. For instance, it could be a metric for the
	 * current size of a HashMap.
	 * 
	 * @param name
	 *            the name of the metric
	 * @param gauge
	 *            the gauge providing the value
	 * @param flags
	 *            the flags of the metric
	 */
	<T> void registerGauge(MetricsName name, Gauge<T> gauge, MetricsFlag... flags);

	/**
	 * Register a metric where the value is deffered to some other operation. This method allows a ttl and timeunit to be
	 * specified such that after the provided duration has lapsed, an aggregation should occur if needed, and the
	 * carryover value for the next period should be calculated via a call to gauge.getValue().
	 * 
	 * @param name
	 *            the name of the metric
	 * @param gauge
	 *            the gauge providing the value
	 * @param ttl
	 *            the duration before the value is recalculated
	 * @param timeUnit
	 *            the unit of the ttl
	 * @param flags
	 *            the flags of the metric
	 */
	<T> void registerGauge(MetricsName name, Gauge<T> gauge, long ttl, TimeUnit timeUnit, MetricsFlag... flags);
}
