/*
 * Chains several OperationCache instances so that a lookup tries the first delegate and, on a
 * miss, the next, down to the caller's loader. get wraps the loader in one ChainingValueLoader per
 * delegate, working from the last delegate back, so each delegate's get receives as its loader a
 * link that asks the following delegate. Presence checks stop at the first delegate that reports
 * the key, while invalidation reaches every delegate, the last one first. create returns a lone
 * delegate unwrapped.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.artifacts.cache.OperationValueLoader;
import com.selvovo.artifacts.spi.CacheKey;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * An {@link OperationCache} that delegates to one or more underlying caches. This can be used to implement inexpensive
 * in-memory caches with fallback onto expensive (ie. filesystem, database, network) caches.
 * 
 *
 */
public class MultiLevelOperationCache implements OperationCache {


	public static OperationCache create(List<OperationCache> caches) {
		Preconditions.checkNotNull(caches, "caches must not be null");
		Preconditions.checkArgument(
				!caches.isEmpty(),
				MessageFormat.format("{0} requires at least one delegate cache", MultiLevelOperationCache.class
						.getSimpleName()));
		// One delegate needs no chaining and is returned as it is, which also keeps the
		// constructor's rule of at least two delegates.
		if (caches.size() == 1) {
			return caches.get(0);
		}
		return new MultiLevelOperationCache(caches);
	}
	
	private static class ChainingValueLoader<T> extends DefaultOperationValueLoader<T> {

		private final OperationCache nextCache;

		@Nullable
		private final ArtifactRepository repository;

		private final CacheKey key;

		private final OperationValueLoader<T> nextValueLoader;

		public ChainingValueLoader(OperationCache nextCache, @Nullable ArtifactRepository repository, CacheKey key,
				OperationValueLoader<T> nextValueLoader) {
			// Each link passes on the next loader's loading source, so every level reports the
			// same source as the caller's loader.
			super(nextValueLoader.getLoadingSource());
			this.nextCache = nextCache;
			this.repository = repository;
			this.key = key;
			this.nextValueLoader = nextValueLoader;
		}

		/**
		 * @see com.selvovo.artifacts.cache.OperationValueLoader#load()
		 */
		@Override
		public T load() throws ExecutionException {
			try {
				return this.nextCache.get(repository, key, nextValueLoader);
			} catch (ExecutionException e) {
				// A delegate such as MemoryOperationCache wraps a loader's ExecutionException
				// inside another ExecutionException; this strips one such layer per level, so the
				// caller sees the deepest failure.
				throw unwrapException(e);
			}
		}

		private ExecutionException unwrapException(ExecutionException e) {
			if (e.getCause() instanceof ExecutionException) {
				return (ExecutionException) e.getCause();
			}
			return e;
		}
	}

	private final List<OperationCache> delegatesInReverseOrder;

	MultiLevelOperationCache(List<OperationCache> delegates) {
		Preconditions.checkNotNull(delegates, "must provide a list of delegate caches");
		Preconditions.checkArgument(delegates.size() > 1, "at least two delegate caches are required");
		// The list is copied before reversing so the caller's list keeps its order, and the stored
		// copy is immutable.
		List<OperationCache> delegatesCopy = new ArrayList<OperationCache>(delegates);
		Collections.reverse(delegatesCopy);
		delegatesInReverseOrder = ImmutableList.copyOf(delegatesCopy);
	}

	@Override
	public @NonNull
	<T> T get(@Nullable ArtifactRepository repository, CacheKey key, OperationValueLoader<T> valueLoader)
			throws ExecutionException {
		// With delegates [A, B] the reversed list is [B, A], so the loop builds Chain(B,
		// valueLoader) and then Chain(A, Chain(B, valueLoader)); loading asks A first, and only
		// A's miss reaches B and then valueLoader.
		OperationValueLoader<T> next = valueLoader;
		for (OperationCache delegate : delegatesInReverseOrder) {
			next = new ChainingValueLoader<T>(delegate, repository, key, next);
		}

		// The cast holds because the constructor requires at least two delegates, so the loop
		// always wraps the loader.
		return ((ChainingValueLoader<T>) next).load();
	}

	@Override
	public boolean isPresent(@Nullable ArtifactRepository repository, CacheKey key) throws ExecutionException {
		Preconditions.checkNotNull(key, "Must provide a key");
		for (OperationCache delegate : delegatesInReverseOrder) {
			// The first true found ends the search, so delegates later in the reversed order are
			// not consulted.
			if (delegate.isPresent(repository, key)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidate(@Nullable ArtifactRepository repository) {
		for (OperationCache delegate : delegatesInReverseOrder) {
			delegate.invalidate(repository);
		}
	}

	@Override
	public void invalidateAll() {
		for (OperationCache delegate : delegatesInReverseOrder) {
			delegate.invalidateAll();
		}
	}

	@Override
	public void invalidate(@Nullable ArtifactRepository repository, Object... cacheKeyValues) {
		for (OperationCache delegate : delegatesInReverseOrder) {
			delegate.invalidate(repository, cacheKeyValues);
		}
	}

}
