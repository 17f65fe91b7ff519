package com.selvovo.internal.artifacts.cache;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.Operation;

import javax.inject.Inject;

/**
 * Operation that can be used to invalidate a particular field's entries in the cache.
 * 
 */
public class InvalidateFieldCacheOperation extends Operation<Operation.NoValue> {
	@Inject
	ArtifactRepository repository;

	@Inject
	OperationCache cache;

	@Inject
	public Field<?> field;

	@Override
	public NoValue call() {
		// The field is the single cache-key value. Only entries in this repository whose key is
		// affected by it are dropped; others stay.
		cache.invalidate(repository, field);
		return NoValue.INSTANCE;
	}

	@Override
	public String getDescription() {
		return InvalidateFieldCacheOperation.class.getSimpleName();
	}

}
