package com.selvovo.artifacts.cache;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.CacheKey;

import java.util.concurrent.ExecutionException;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Generic operation cache definition.
 * 
 */
public interface OperationCache {
	/**
	 * Get a value out of the cache if it exists, otherwise load it and put it in the cache before returning it.
	 * 
	 * @param <T>
	 *            the type of the value being loaded
	 * @param key
	 *            the key
	 * @param valueLoader
	 *            the value loader
	 * @return T the value, loaded or retrieved from the cache if present
	 * @throws ExecutionException
	 *             if underlying loading itself throws an error.
	 */
	<T> T get(@Nullable ArtifactRepository repository, CacheKey key, OperationValueLoader<T> valueLoader)
			throws ExecutionException;

	/**
	 * Test for the presence of the given key
	 * 
	 * @param key
	 *            key
	 * @return key present
	 * @throws ExecutionException
	 */
	boolean isPresent(@Nullable ArtifactRepository repository, CacheKey key) throws ExecutionException;

	/**
	 * Repository may be null, as annotated; all other arguments are non-null under the package
	 * default.
	 */
	void invalidate(@Nullable ArtifactRepository repository);

	void invalidateAll();

	/**
	 * The objects array may be empty when called with no extra arguments.
	 */
	void invalidate(@Nullable ArtifactRepository repository, Object... objects);
}
