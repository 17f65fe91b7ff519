/*
 * Reports the entry count of each repository's inner cache as a gauge. One CacheSizeGauge is kept
 * per repository key in a concurrent map; it is registered with the metrics service only the first
 * time that key is seen, and only when the key has a location. Later registrations for the same
 * key just swap in the new cache supplier. Each report reads through the supplier, so it follows
 * whichever inner cache is current.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.metrics.Gauge;
import com.selvovo.metrics.MetricsName;
import com.selvovo.metrics.MetricsService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Maintains the state of metrics for the {@link MemoryOperationCache} class. Namely, this class reports the current size
 * of the cache.
 * 
 * 
 */
class MemoryOperationCacheSizeGauge {

	/**
	 * Gauge to report the current size of the cache.
	 */
	private static class CacheSizeGauge implements Gauge<Long> {

		@Nullable
		private Supplier<Cache<CacheKey, Object>> repositoryCacheSupplier;

		@Override
		public Long getValue() {
			// Reports 0 when no supplier has been set yet or when the supplier finds no inner
			// cache.
			Cache<CacheKey, Object> cache = getCache();
			if (cache != null) {
				return Preconditions.checkNotNull(cache).size();
			}
			return 0l;
		}

		private @Nullable
		Cache<CacheKey, Object> getCache() {
			return repositoryCacheSupplier != null ? repositoryCacheSupplier.get() : null;
		}

		public void cacheSupplier(Supplier<Cache<CacheKey, Object>> repositoryCacheSupplier) {
			this.repositoryCacheSupplier = repositoryCacheSupplier;
		}

	}

	private final MetricsService metricsService;

	private final Map<Entity, CacheSizeGauge> cacheGaugesByRepositoryKey;

	public MemoryOperationCacheSizeGauge(MetricsService metricsService) {
		this.cacheGaugesByRepositoryKey = new ConcurrentHashMap<Entity, MemoryOperationCacheSizeGauge.CacheSizeGauge>();
		this.metricsService = metricsService;
	}

	public void register(Entity key, Supplier<Cache<CacheKey, Object>> repositoryCacheSupplier) {
		// computeIfAbsent runs load at most once for equal keys, so the gauge is registered once
		// while its supplier is replaced on every call.
		CacheSizeGauge gauge = cacheGaugesByRepositoryKey.computeIfAbsent(key, k -> load(k));
		gauge.cacheSupplier(repositoryCacheSupplier);
	}

	private CacheSizeGauge load(Entity key) {
		CacheSizeGauge monitor = new CacheSizeGauge();
		// A key without a location still gets a gauge in the map, but that gauge is never
		// reported.
		if (MemoryOperationCacheMetrics.isValidRepository(key)) {
			registerGauge(Preconditions.checkNotNull(key), monitor);
		}
		return monitor;
	}

	private void registerGauge(Entity key, CacheSizeGauge monitor) {
		tryRegisterGauge(monitor, MemoryOperationCacheMetrics.getMetricsName("cacheSize", key));
	}

	private void tryRegisterGauge(CacheSizeGauge monitor, MetricsName metricsName) {
		try {
			// Any runtime failure from registration is swallowed, so the gauge stays in the map
			// unreported and the cache itself is unaffected.
			metricsService.registerGauge(metricsName, monitor);
		} catch (RuntimeException e) {
			// No-op: An error occurred registering the gauge, so just return, as it is only monitoring anyway
		}
	}
}
