/*
 * Limits the rate of repository requests with a Guava RateLimiter, built once at construction from
 * the repository's throttling settings. When the repository reports no settings, the limiter is
 * null and acquirePermit returns at once. Otherwise each call blocks until a permit is free. The
 * wait is timed under a metrics name that joins a shared base name with the repository's
 * normalized location.
 */
package com.selvovo.internal.artifacts.throttling;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.RateLimiter;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.RepositoryScoped;
import com.selvovo.artifacts.types.ThrottlingSettings;
import com.selvovo.metrics.MetricsName;
import com.selvovo.metrics.MetricsService;
import com.selvovo.metrics.Timer;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@RepositoryScoped
public class DefaultRequestThrottle implements RequestThrottle {

	private static final MetricsName BASE_METRICS_NAME = MetricsName.name("com", "tasktop", "artifacts",
			RequestThrottle.class.getSimpleName());

	/**
	 * Null when the repository had no throttling settings at construction, which turns
	 * acquirePermit into a no-op.
	 */
	@Nullable
	private final RateLimiter rateLimiter;

	private final MetricsService metricsService;
	private final ArtifactRepository artifactRepository;

	@SuppressWarnings("null")
	@Inject
	DefaultRequestThrottle(ArtifactRepository repository, MetricsService metricsService) {
		this.artifactRepository = repository;
		// Must come after artifactRepository is assigned, because building the limiter reads that
		// field.
		this.rateLimiter = createRestRequestRateLimiter();
		this.metricsService = metricsService;
	}

	@Nullable
	private RateLimiter createRestRequestRateLimiter() {
		ThrottlingSettings throttlingSettings = artifactRepository.getThrottlingSettings();
		if (throttlingSettings == null) {
			return null;
		}

		return createNonBurstingRateLimiter(throttlingSettings);
	}

	private RateLimiter createNonBurstingRateLimiter(ThrottlingSettings throttlingSettings) {
		// A one millisecond warm-up period keeps the limiter close to the raw rate without bursting.
		return RateLimiter.create(getRateLimitPerSecond(throttlingSettings), 1, TimeUnit.MILLISECONDS);
	}

	private double getRateLimitPerSecond(ThrottlingSettings throttlingSettings) {
		// Converts a rate per unit into permits per second: a rate of 120 over a unit of 60
		// seconds gives 2.0. The cast keeps fractions, so 1 per 60 seconds gives about 0.0167
		// rather than 0.
		return ((double) throttlingSettings.getRate()) / throttlingSettings.getUnit().getSeconds();
	}

	@Override
	public void acquirePermit() {
		if (rateLimiter != null) {
			try (Timer.TimerContext throttleTimer = captureThrottlingMetrics()) {
				// The field was already checked above; checkNotNull only restates that for the
				// null annotations.
				Preconditions.checkNotNull(rateLimiter).acquire();
			}
		}
	}

	private Timer.TimerContext captureThrottlingMetrics() {
		// The name is rebuilt on each call from this repository's location, so waits are recorded
		// per repository under the shared base name.
		String location = artifactRepository.getNormalizedLocation().toString();
		MetricsName repositoryMetricsName = MetricsName.name(BASE_METRICS_NAME, location);
		return metricsService.timer(repositoryMetricsName).time();
	}

}
