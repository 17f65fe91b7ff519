package com.selvovo.internal.artifacts.modules;

import com.google.common.base.Preconditions;
import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.selvovo.artifacts.cache.CacheBuilders;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.metrics.MetricsService;
import com.selvovo.metrics.noop.NoOpMetricsService;

/**
 * What a connector's injector takes from the program that loads it: the metrics service and the
 * operation cache.
 */
public class ConnectorEnvironment {

	private final MetricsService metricsService;
	private final OperationCache cache;

	public ConnectorEnvironment(MetricsService metricsService, OperationCache cache) {
		this.metricsService = Preconditions.checkNotNull(metricsService, "Must provide a metricsService");
		this.cache = Preconditions.checkNotNull(cache, "Must provide a cache");
	}

	/**
	 * An environment for a connector created outside a registry: no-op metrics and a memory cache.
	 */
	public static ConnectorEnvironment createDefault() {
		MetricsService metricsService = new NoOpMetricsService();
		return new ConnectorEnvironment(metricsService, CacheBuilders.memoryCache(metricsService).create());
	}

	public MetricsService getMetricsService() {
		return metricsService;
	}

	public OperationCache getCache() {
		return cache;
	}

	/**
	 * Binds this environment's services for the connector's injector.
	 */
	public Module asModule() {
		return new AbstractModule() {
			@Override
			protected void configure() {
				// The connector is bound as an instance there, so its environment field is injected
				// again from this binding.
				bind(ConnectorEnvironment.class).toInstance(ConnectorEnvironment.this);
				bind(MetricsService.class).toInstance(metricsService);
				bind(OperationCache.class).toInstance(cache);
			}
		};
	}
}
