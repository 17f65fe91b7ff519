/*
 * Declares lookup of a proxy association by proxy URL and saving one under a repository URL, which
 * reports success as a boolean.
 */
package com.selvovo.internal.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.proxystore.ProxyAssociation;
import com.selvovo.sync.core.Nullable;

import org.eclipse.jdt.annotation.NonNull;

public interface IProxyAssociationPersistenceStore {
	/**
	 * Callers must handle a null result when no association matches the proxy URL.
	 */
	@Nullable
	ProxyAssociation getProxyAssociation(@NonNull String proxyURL) throws SyncException;

	boolean saveProxyAssociation(@NonNull String repositoryUrl, @NonNull ProxyAssociation proxyAssociation)
			throws SyncException;

}
