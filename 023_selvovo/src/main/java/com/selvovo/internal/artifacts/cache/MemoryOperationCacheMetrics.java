/*
 * Builds metric names and listeners for MemoryOperationCache, separated per repository by its
 * location value. A name is the base name, then the location string or "no_location", then the
 * metric name. Size gauges are handed to MemoryOperationCacheSizeGauge, evictions go to a
 * CacheEvictionListener, and whole-repository invalidations are counted on a meter.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.RemovalListener;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.metrics.MetricsName;
import com.selvovo.metrics.MetricsService;

import java.util.function.Supplier;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides metrics for the data maintained by the {@link MemoryOperationCache} class.
 * 
 */
class MemoryOperationCacheMetrics {

	/**
	 * Fixed prefix shared by every metric from this class, ending with the simple name of
	 * MemoryOperationCache.
	 */
	private static final MetricsName BASE_METRICS_NAME = MetricsName.name("com", "tasktop", "artifacts",
			MemoryOperationCache.class.getSimpleName());

	private final MetricsService metricsService;

	private final MemoryOperationCacheSizeGauge cacheSizeGauge;

	public MemoryOperationCacheMetrics(MetricsService metricsService) {
		this.metricsService = metricsService;
		cacheSizeGauge = new MemoryOperationCacheSizeGauge(metricsService);
	}

	public static MetricsName getMetricsName(String metric, Entity key) {
		return MetricsName.name(BASE_METRICS_NAME, getLocationFrom(key), metric);
	}

	private static String getLocationFrom(Entity key) {
		// The location is used only when the schema has the field and its value is not empty;
		// otherwise all such keys share the "no_location" segment and so the same metric names.
		if (hasValueFor(RepositoryFields.LOCATION, key)) {
			return key.getAttributeChecked(RepositoryFields.LOCATION).toString();
		}
		return "no_location";
	}

	private static boolean hasValueFor(FieldTemplate<?> template, Entity key) {
		return key.getSchema().hasField(template) && !key.isAttributeEmpty(template);
	}

	public void registerSizeGauge(Entity key, Supplier<Cache<CacheKey, Object>> repositoryCacheSupplier) {
		cacheSizeGauge.register(key, repositoryCacheSupplier);
	}

	public RemovalListener<Object, Object> evictionListener(Entity key) {
		return new CacheEvictionListener(key, metricsService);
	}

	public void recordInvalidation(@Nullable ArtifactRepository repository) {
		// A null or location-less repository records nothing; because isValidRepository already
		// rejected null, the checkNotNull here cannot fail.
		if (isValidRepository(repository)) {
			metricsService.meter(getMetricsName("invalidateEntireCache", Preconditions.checkNotNull(repository))).mark();
		}
	}

	/**
	 * Does the given entity have a valid location set?
	 */
	public static boolean isValidRepository(@Nullable Entity key) {
		// The schema check comes first, so isAttributeEmpty is only asked about a field the schema
		// actually holds.
		return key != null && key.getSchema().hasField(RepositoryFields.LOCATION)
				&& !key.isAttributeEmpty(RepositoryFields.LOCATION);
	}

}
