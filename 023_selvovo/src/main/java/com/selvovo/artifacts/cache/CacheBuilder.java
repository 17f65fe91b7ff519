package com.selvovo.artifacts.cache;

import com.selvovo.metrics.MetricsService;
import com.selvovo.metrics.noop.NoOpMetricsService;

/**
 * Builder for {@link OperationCache} instances.
 * 
 */
public abstract class CacheBuilder {
	/**
	 * Create the cache, ready for use.
	 */
	public abstract OperationCache create();

	/**
	 * Defaults to a new no-op service on each call; subclasses override this to supply their own.
	 */
	protected MetricsService metricsService() {
		return new NoOpMetricsService();
	}

}
