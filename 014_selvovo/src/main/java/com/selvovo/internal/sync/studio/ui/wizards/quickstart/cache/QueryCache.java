/*
 * Caches one QueryCacheEntry per repository query, keyed by the query's handle identifier, until
 * clear empties the map.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart.cache;

import java.util.HashMap;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;

/**
 * Cache containing results from the testing performed on each query.
 * 
 * 
 */
public class QueryCache {

	private final HashMap<String, QueryCacheEntry> queryCache;

	public QueryCache() {
		queryCache = new HashMap<String, QueryCacheEntry>();
	}

	/**
	 * Returns null if the query has not been added since the last clear.
	 */
	public QueryCacheEntry getQuery(RepositoryQuery query) {
		String name = query.getHandleIdentifier();
		return queryCache.get(name);
	}

	public void clear() {
		queryCache.clear();
	}

	/**
	 * Repeated calls for the same handle identifier return the one shared entry.
	 */
	public QueryCacheEntry addQuery(RepositoryQuery query) {
		QueryCacheEntry cache = getQuery(query);
		if (cache == null) {
			String name = query.getHandleIdentifier();
			cache = new QueryCacheEntry(name);
			queryCache.put(name, cache);
		}
		return cache;
	}
}
