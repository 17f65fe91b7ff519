package com.selvovo.artifacts.cache;

import com.selvovo.metrics.MetricsService;

/**
 * Entry point for building {@link OperationCache} objects.
 * 
 */
public class CacheBuilders {

	/**
	 * The built cache reports to the given service instead of the no-op default.
	 */
	public static CacheBuilder memoryCache(MetricsService metricsService) {
		return new MemoryCacheBuilder(metricsService);
	}

	/**
	 * Create a multi-level cache builder to setup one or more caches for possible use in a chain.
	 */
	public static MultiLevelCacheBuilder multiLevelCache() {
		return new MultiLevelCacheBuilder();
	}

	/**
	 * Static entry point only; it cannot be instantiated.
	 */
	private CacheBuilders() {

	}
}
