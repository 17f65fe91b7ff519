/*
 * Collects delegate cache builders in the order they were added. On create, it builds one cache
 * from each delegate and combines them into a single multi-level cache. Instances come from the
 * package-private constructor, which CacheBuilders.multiLevelCache calls.
 */
package com.selvovo.artifacts.cache;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.cache.MultiLevelOperationCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for setting up multiple levels of operation caches.
 * 
 */
@NoExtend
public class MultiLevelCacheBuilder extends CacheBuilder {
	private final List<CacheBuilder> delegateBuilders = new ArrayList<CacheBuilder>();

	public MultiLevelCacheBuilder add(CacheBuilder delegate) {
		Preconditions.checkNotNull(delegate, "delegate cache builder must not be null");
		// Only the builder itself is rejected here. add returns this so that calls can be chained.
		Preconditions.checkArgument(delegate != this, "Must not provide self as a delegate cache builder");
		delegateBuilders.add(delegate);
		return this;
	}

	@Override
	public OperationCache create() {
		List<OperationCache> caches = new ArrayList<OperationCache>();
		// Each create call builds fresh delegate caches, in the order the delegates were added.
		for (CacheBuilder builder : delegateBuilders) {
			caches.add(builder.create());
		}
		return MultiLevelOperationCache.create(caches);
	}

	MultiLevelCacheBuilder() {

	}
}
