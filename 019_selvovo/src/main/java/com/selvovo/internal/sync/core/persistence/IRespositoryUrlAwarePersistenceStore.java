package com.selvovo.internal.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;

/**
 * Should be supported by persistence stores that store project name information in persistent store.
 */
public interface IRespositoryUrlAwarePersistenceStore {
	/**
	 * Makes data stored under sourceUrl available under targetUrl. The adapter is passed along
	 * with the two URLs.
	 */
	void renameRepository(SyncAdapter adapter, String sourceUrl, String targetUrl) throws SyncException;
}
