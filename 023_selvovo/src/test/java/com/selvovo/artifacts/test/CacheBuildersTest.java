/*
 * Builds a registry with a multi-level cache over a memory cache and calls the metadata operation
 * twice, then once more after invalidating the cache. It counts real runs through the connector's
 * static counter: one for the first two calls and one more after invalidation.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.cache.CacheBuilders;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.metrics.noop.NoOpMetricsService;

import org.junit.Test;

public class CacheBuildersTest {

	@Test
	public void cachesOperationResultsUntilInvalidated() {
		NoOpMetricsService metrics = new NoOpMetricsService();
		ArtifactConnector connector = ConnectorRegistry.builder().metrics(metrics)
				.cache(CacheBuilders.multiLevelCache().add(CacheBuilders.memoryCache(metrics))).create()
				.getConnector(MemoryConnector.KIND);
		RepositoryService service = connector.getRepositoryService(Memory.repository(connector, "cached"));

		// The counter is static and shared with other tests, so the checks use the difference from
		// this starting value.
		long before = MemoryConnector.Metadata.CALLS.get();
		service.retrieveRepositoryMetadata();
		service.retrieveRepositoryMetadata();
		assertEquals(before + 1, MemoryConnector.Metadata.CALLS.get());

		service.invalidateCache();
		service.retrieveRepositoryMetadata();
		assertEquals(before + 2, MemoryConnector.Metadata.CALLS.get());
	}
}
