/*
 * Package-private builder whose caches report to the metrics service given at construction rather
 * than the base class's no-op service.
 */
package com.selvovo.artifacts.cache;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.cache.MemoryOperationCache;
import com.selvovo.metrics.MetricsService;

@NoExtend
class MemoryCacheBuilder extends CacheBuilder {
	private final MetricsService metricsService;

	@Override
	public OperationCache create() {
		// This goes through the override below, so the stored service reaches the new cache.
		return new MemoryOperationCache(metricsService());
	}

	MemoryCacheBuilder(MetricsService metricsService) {
		this.metricsService = metricsService;
	}

	@Override
	protected MetricsService metricsService() {
		return metricsService;
	}
}
