package com.selvovo.internal.artifacts.cache;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.CacheKey;

import java.util.List;
import java.util.function.Predicate;

/**
 * Caches that can be scanned by key, so callers can collect every present value whose key passes a
 * filter.
 */
public interface QueryableOperationCache {

	/**
	 * Retrieve a list of all values in the cache for keys that pass the given filter.
	 * 
	 * @return list of all present values in the cache for keys that pass the given filter.
	 */
	public List<?> getAllPresentValues(ArtifactRepository repository, Predicate<CacheKey> filter);
}
