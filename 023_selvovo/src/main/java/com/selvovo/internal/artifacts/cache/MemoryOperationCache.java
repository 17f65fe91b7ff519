/*
 * Keeps operation results in memory as a two-level Guava structure: an outer loading cache keyed
 * by a repository snapshot, whose values are inner caches from CacheKey to result. get fills an
 * inner entry through the caller's OperationValueLoader on a miss, while isPresent and
 * getAllPresentValues only read. Invalidation drops a whole repository's inner cache, only the
 * inner keys whose isAffectedBy accepts the given values, or every inner cache. Each inner cache
 * takes its settings from CacheBuilderFactory and, for a non-null key, a size gauge and removal
 * listener from MemoryOperationCacheMetrics.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.artifacts.cache.OperationValueLoader;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.metrics.MetricsService;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Memory only implementation for the operation cache. Uses nested caches; the outer cache segregates data by
 * ArtifactRepository
 * 
 */
public class MemoryOperationCache implements OperationCache, QueryableOperationCache {

	/**
	 * Shared key for calls made with a null repository, so they all land in one inner cache whose
	 * schema has no fields.
	 */
	private static final Entity NO_REPOSITORY_KEY = new Entity(new DefaultSchema(Collections.<Field<?>> emptyList(),
			true)) {
	};

	private final Logger logger;

	private final MemoryOperationCacheMetrics metrics;

	/**
	 * An inner cache is built the first time a repository key is asked for; the initial capacity
	 * of 40 only sizes the outer table.
	 */
	private final LoadingCache<Entity, Cache<CacheKey, Object>> cacheByRepositoryKey = CacheBuilder.newBuilder()
			.initialCapacity(40).<Entity, Cache<CacheKey, Object>> build(
					new CacheLoader<Entity, Cache<CacheKey, Object>>() {
						@Override
						public Cache<CacheKey, Object> load(@Nullable Entity key) throws ExecutionException {
							return createDefaultCacheBuilder(key).build();
						}
					});

	public MemoryOperationCache(MetricsService metricsService) {
		this(metricsService, LoggerFactory.getLogger(MemoryOperationCache.class));
	}

	MemoryOperationCache(MetricsService metricsService, Logger logger) {
		this.metrics = new MemoryOperationCacheMetrics(metricsService);
		this.logger = logger;
	}

	@Override
	public @NonNull
	<T> T get(@Nullable ArtifactRepository repository, CacheKey key, final OperationValueLoader<T> valueLoader)
			throws ExecutionException {

		// The key is a new EntitySnapshot on each call, so repeated calls for the same repository
		// reach the same inner cache only through EntitySnapshot value equality and hash code.
		Cache<CacheKey, Object> repositoryCache = cacheByRepositoryKey.get(getRepositoryKey(repository));

		// Guava runs the Callable once per missing key; a checked exception from the loader
		// arrives as ExecutionException, while an unchecked one arrives as
		// UncheckedExecutionException and is rethrown as ExecutionException with the same cause,
		// so callers handle one exception type.
		try {
			// it's safe for us to cast, since 'key' can only be getting/loading values of type 'T'
			@SuppressWarnings("unchecked")
			T value = (T) repositoryCache.get(key, new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					@SuppressWarnings("unchecked")
					Object callableValue = valueLoader.load();
					return callableValue;
				}
			});
			return value;
		} catch (UncheckedExecutionException e) {
			throw new ExecutionException(e.getCause());
		}
	}

	/**
	 * Attempts to get all present values in the cache that match the specified CacheKey. This will not trigger any
	 * cache loads, and will only return values that are immediately available in the in-memory cache.
	 */
	@Override
	public List<Object> getAllPresentValues(@Nullable ArtifactRepository repository,
			Predicate<CacheKey> matchingKeysPredicate) {
		try {
			// Reading through asMap triggers no loads; a key removed between the keySet walk and
			// map get yields null, which the filter drops.
			Cache<CacheKey, Object> repositoryCache = cacheByRepositoryKey.get(getRepositoryKey(repository));
			// Get a view that will allow us to inspect entries without resulting in cache loads
			ConcurrentMap<CacheKey, Object> cacheMap = repositoryCache.asMap();

			// Filter to keys that match our predicate, then transform these to the cache values, then transform that set
			// to a collection
			return cacheMap.keySet().stream().filter(matchingKeysPredicate) //
					.map(cacheMap::get) //
					.filter(Objects::nonNull) //
					.collect(Collectors.toList());
		} catch (ExecutionException | UncheckedExecutionException e) {
			// If the inner cache cannot be created, the result is an empty list rather than an
			// exception.
			return Collections.emptyList();
		}
	}

	/**
	 * Provides a loggable identifier for the {@code repository}. By default, it uses
	 * {@link ArtifactRepository#logIdentity()}
	 */
	@Nullable
	String repositoryLogId(@Nullable ArtifactRepository repository) {
		return repository == null ? null : repository.logIdentity();
	}

	@Override
	public boolean isPresent(@Nullable ArtifactRepository repository, CacheKey key) throws ExecutionException {
		Preconditions.checkNotNull(key, "Must provide a key");
		Entity repositoryKey = getRepositoryKey(repository);
		Cache<CacheKey, Object> repositoryCache = cacheByRepositoryKey.get(repositoryKey);
		// getIfPresent never loads a value, but the outer get above still creates an empty inner
		// cache when this repository has none yet.
		return repositoryCache.getIfPresent(key) != null;
	}

	@Nullable
	Entity getRepositoryKey(@Nullable ArtifactRepository repository) {
		if (repository == null) {
			return NO_REPOSITORY_KEY;
		}
		// Builds a snapshot from the repository's own schema and values, giving the outer cache a
		// key that is compared by value.
		return new EntitySnapshot(repository);
	}

	CacheBuilder<Object, Object> createDefaultCacheBuilder(@Nullable Entity key) {
		CacheBuilder<Object, Object> builder = new CacheBuilderFactory().create();
		logger.debug("Using CacheBuilder settings: {}", builder);

		if (key != null) {
			// The gauge reads the inner cache through the outer cache on every report, so after
			// that entry is invalidated it sees a replacement cache or none at all.
			metrics.registerSizeGauge(key, () -> cacheByRepositoryKey.getIfPresent(key));
			builder = builder.removalListener(metrics.evictionListener(key));
		}
		return builder;
	}

	@Override
	public void invalidate(@Nullable ArtifactRepository repository) {
		// The invalidation is recorded before the inner cache is discarded.
		metrics.recordInvalidation(repository);
		// Removing the outer entry discards the whole inner cache; the next access builds a new
		// one and registers its supplier with the size gauge again.
		cacheByRepositoryKey.invalidate(getRepositoryKey(repository));
	}

	@Override
	public void invalidate(@Nullable ArtifactRepository repository, Object... cacheKeyValues) {
		Preconditions.checkNotNull(cacheKeyValues, "Must provide cacheKeyValues");
		try {
			invalidateAffectedCacheKeys(repository, cacheKeyValues);
		} catch (ExecutionException e) {
			// The checked failure from creating the inner cache is rethrown as the unchecked
			// ConnectorException.
			throw new ConnectorException("Failed to invalidate values in cache", e);
		}
	}

	private void invalidateAffectedCacheKeys(@Nullable ArtifactRepository repository, Object... cacheKeyValues)
			throws ExecutionException {
		Entity repositoryKey = getRepositoryKey(repository);
		Cache<CacheKey, Object> repositoryCache = cacheByRepositoryKey.get(repositoryKey);
		Set<CacheKey> allKeys = repositoryCache.asMap().keySet();
		for (CacheKey cacheKey : allKeys) {
			// Only keys whose isAffectedBy returns true for the given values are removed; every
			// other entry stays cached.
			invalidateIfAffected(repositoryCache, cacheKey, cacheKeyValues);
		}
	}

	private void invalidateIfAffected(Cache<CacheKey, Object> repositoryCache, CacheKey cacheKey,
			Object... cacheKeyValues) {
		if (cacheKey.isAffectedBy(cacheKeyValues)) {
			repositoryCache.invalidate(cacheKey);
		}
	}

	@Override
	public void invalidateAll() {
		// Drops every repository's inner cache, including the one shared by null-repository calls.
		cacheByRepositoryKey.invalidateAll();
	}

}
