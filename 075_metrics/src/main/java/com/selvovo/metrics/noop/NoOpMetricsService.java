/*
 * Implements MetricsService by checking arguments and then discarding everything recorded. Each
 * request returns the same shared no-op instance, created once per service, whatever the name or
 * flags, so argument errors still surface while counts, timings and gauge values go nowhere.
 */
package com.selvovo.metrics.noop;

import com.google.common.base.Preconditions;
import com.selvovo.metrics.Counter;
import com.selvovo.metrics.Gauge;
import com.selvovo.metrics.Histogram;
import com.selvovo.metrics.Meter;
import com.selvovo.metrics.MetricsFlag;
import com.selvovo.metrics.MetricsName;
import com.selvovo.metrics.MetricsService;
import com.selvovo.metrics.Timer;

import java.util.concurrent.TimeUnit;

public class NoOpMetricsService implements MetricsService {

	private final Timer timer = new NoOpTimer();
	private final Counter counter = new NoOpCounter();
	private final Meter meter = new NoOpMeter();
	private final Histogram histogram = new NoOpHistogram();

	@Override
	public Timer timer(MetricsName name, MetricsFlag... flags) {
		checkName(name);
		return timer;
	}

	@Override
	public Counter counter(MetricsName name, MetricsFlag... flags) {
		checkName(name);
		return counter;
	}

	@Override
	public Meter meter(MetricsName name, MetricsFlag... flags) {
		checkName(name);
		return meter;
	}

	@Override
	public Histogram histogram(MetricsName name, MetricsFlag... flags) {
		checkName(name);
		return histogram;
	}

	@Override
	public <T> void registerGauge(MetricsName name, Gauge<T> gauge, MetricsFlag... flags) {
		checkName(name);
		// The gauge is checked but never stored, so its getValue is never called.
		Preconditions.checkNotNull(gauge, "Must provide a gauge");
	}

	@Override
	public <T> void registerGauge(MetricsName name, Gauge<T> gauge, long ttl, TimeUnit timeUnit, MetricsFlag... flags) {
		checkName(name);
		Preconditions.checkNotNull(gauge, "Must provide a gauge");
		// A ttl of zero or below fails with IllegalArgumentException; flags are never inspected
		// here or elsewhere.
		Preconditions.checkArgument(ttl > 0, "Must provide a ttl greater than 0, was: %s", ttl);
		Preconditions.checkNotNull(timeUnit, "Must provide a timeUnit");
	}

	/**
	 * Only null is rejected, since MetricsName already checks its own segments.
	 */
	private void checkName(MetricsName name) {
		Preconditions.checkNotNull(name, "Must provide a name");
	}

}
