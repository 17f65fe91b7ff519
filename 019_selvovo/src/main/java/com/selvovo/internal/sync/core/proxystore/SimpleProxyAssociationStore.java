package com.selvovo.internal.sync.core.proxystore;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Simple implementation of {@link ProxyAssociationStore} that simply stores associations between task url and a
 * {@link ProxyAssociation}.
 */
public class SimpleProxyAssociationStore extends ProxyAssociationStore {

	/**
	 * Keyed by task url. Adding under an existing url replaces the earlier association.
	 */
	private final Map<String, ProxyAssociation> associations = new HashMap<String, ProxyAssociation>();

	/**
	 * Add <em>association</em> associated with <em>taskUrl</em>.
	 * 
	 * @return the previous association associated with taskUrl, or null if there was no mapping for taskUrl.
	 */
	public @Nullable ProxyAssociation addAssociation(@NonNull String taskUrl, @NonNull ProxyAssociation association) {
		Preconditions.checkNotNull(taskUrl);
		Preconditions.checkNotNull(association);

		return associations.put(taskUrl, association);
	}

	@Override
	public boolean saveProxyAssociation(@NonNull SyncItem syncItem, @NonNull ProxyAssociation association) {
		Preconditions.checkNotNull(syncItem);
		Preconditions.checkNotNull(association);
		Preconditions.checkArgument(syncItem.getItemUrl() != null);

		ProxyAssociation previousAssociation = addAssociation(syncItem.getItemUrl(), association);

		// The new association is stored either way. False is returned only when the replaced one
		// matched in url, kind and source id. A change in kind or source id alone still returns
		// true.
		if (previousAssociation != null && previousAssociation.isIdenticalTo(association)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public @NonNull Optional<ProxyAssociation> getProxyAssociation(@NonNull SyncItem syncItem) throws SyncException {
		Preconditions.checkNotNull(syncItem);
		Preconditions.checkArgument(syncItem.getItemUrl() != null);

		// Absent when nothing was stored under the item url.
		return Optional.fromNullable(associations.get(syncItem.getItemUrl()));
	}
}
