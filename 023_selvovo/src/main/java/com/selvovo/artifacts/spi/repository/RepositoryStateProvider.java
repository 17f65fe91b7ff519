package com.selvovo.artifacts.spi.repository;

import com.selvovo.artifacts.annotations.NoExtend;

/**
 * A provider for use of a {@link RepositoryState}.
 * 
 */
@NoExtend
public abstract class RepositoryStateProvider {
	/**
	 * RetrieveRepositoryMetadataOperation casts this result to DefaultRepositoryState.
	 */
	public abstract RepositoryState get();
}
