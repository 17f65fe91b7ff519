/*
 * Turns the builder's settings into a DefaultConnectorRegistry, filling in defaults for anything
 * left unset. A missing metrics service becomes a NoOpMetricsService. A missing cache builder
 * becomes an in-memory cache built with that same metrics service. The two folders are passed
 * through as they are, including when they are null.
 */
package com.selvovo.internal.artifacts.registry;

import com.selvovo.artifacts.cache.CacheBuilder;
import com.selvovo.artifacts.cache.CacheBuilders;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.registry.ConnectorRegistryBuilder;
import com.selvovo.metrics.MetricsService;
import com.selvovo.metrics.noop.NoOpMetricsService;

public class DefaultConnectorRegistryBuilder extends ConnectorRegistryBuilder {

	OperationCache createCache(MetricsService metricsService) {
		CacheBuilder builder = getCacheBuilder();
		// Without a configured cache builder, an in-memory cache is used.
		if (builder == null) {
			builder = CacheBuilders.memoryCache(metricsService);
		}
		return builder.create();
	}

	@Override
	public ConnectorRegistry create() {
		// The effective metrics service is computed once and handed to both the cache and the
		// registry, so they report to the same service.
		MetricsService metricsService = effectiveMetricsService();
		return new DefaultConnectorRegistry(metricsService,
				createCache(metricsService),
				getConnectorRootFolder(),
				getConnectorLibraryRootFolder());
	}

	MetricsService effectiveMetricsService() {
		MetricsService metricsService = getMetricsService();
		if (metricsService == null) {
			metricsService = new NoOpMetricsService();
		}
		return metricsService;
	}

}
