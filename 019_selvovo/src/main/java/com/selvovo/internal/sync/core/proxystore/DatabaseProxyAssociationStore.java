/*
 * Keeps proxy associations outside the TaskData by delegating to an
 * IProxyAssociationPersistenceStore, keyed by the sync item's URL. Saving passes on the
 * persistence store's boolean result, and a null lookup result becomes absent. Both calls need a
 * non-null item URL, or they throw IllegalArgumentException. setProxyAssociation is inherited and
 * always returns absent, so no TaskData change is ever reported.
 */
package com.selvovo.internal.sync.core.proxystore;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.persistence.IProxyAssociationPersistenceStore;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Class intended to be used by any proxy association store that saves associations in the database as opposed to using
 * some attribute of the TaskData.
 */
public class DatabaseProxyAssociationStore extends ProxyAssociationStore {

	private final IProxyAssociationPersistenceStore proxyAssociationPersistenceStore;

	public DatabaseProxyAssociationStore(
			@NonNull IProxyAssociationPersistenceStore proxyAssociationPersistenceStore) {
		// A null persistence store fails construction with a NullPointerException.
		Preconditions.checkNotNull(proxyAssociationPersistenceStore);

		this.proxyAssociationPersistenceStore = proxyAssociationPersistenceStore;
	}

	@Override
	public boolean saveProxyAssociation(SyncItem syncItem, ProxyAssociation association) throws SyncException {
		Preconditions.checkNotNull(syncItem);
		Preconditions.checkArgument(syncItem.getItemUrl() != null);
		Preconditions.checkNotNull(association);

		return proxyAssociationPersistenceStore.saveProxyAssociation(syncItem.getItemUrl(), association);
	}

	@Override
	public Optional<ProxyAssociation> getProxyAssociation(SyncItem syncItem) throws SyncException {
		Preconditions.checkNotNull(syncItem);
		Preconditions.checkArgument(syncItem.getItemUrl() != null);

		return Optional.fromNullable(proxyAssociationPersistenceStore.getProxyAssociation(syncItem.getItemUrl()));
	}
}
