package com.selvovo.internal.sync.core.proxystore;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * Class for getting and setting proxy associations.
 */
public abstract class ProxyAssociationStore {

	/**
	 * Save the given <em>association</em> on the <em>syncItem</em>.
	 * <p>
	 * There is a two phase saving mechanism where first the <em>syncItem</em>'s TaskAttribute are changed as needed by
	 * the association and returned. Then the changes must be persisted to the TaskData of the <em>syncItem</em>. This
	 * results in the creation of a new SyncItem which then needs to be committed. This second phase should only be done
	 * if the returned TaskAttribute is not absent.
	 * <p>
	 * Default implementation does nothing and returns absent.
	 */
	public @NonNull Optional<TaskAttribute> setProxyAssociation(@NonNull SyncItem syncItem,
			@NonNull ProxyAssociation association) throws SyncException {
		// Default: no attribute is changed, and the absent result tells the caller to skip
		// persisting.
		Preconditions.checkNotNull(syncItem);
		Preconditions.checkNotNull(association);

		return Optional.absent();
	}

	/**
	 * Save the given <em>association</em> on the <em>syncItem</em>. Returns true if saved, otherwise false.
	 * <p>
	 * Default implementation does nothing and returns false.
	 * 
	 * @throws IllegalArgumentException if <em>syncItem</em> does not have a valid item url.
	 */
	public boolean saveProxyAssociation(@NonNull SyncItem syncItem, @NonNull ProxyAssociation association)
			throws SyncException {
		Preconditions.checkNotNull(syncItem);
		Preconditions.checkNotNull(association);
		// Unlike setProxyAssociation, the default save also requires an item url.
		Preconditions.checkArgument(syncItem.getItemUrl() != null);

		return false;
	}

	/**
	 * Get proxy association for <em>syncItem</em>. Returns absent if there was no proxy association on
	 * <em>syncItem</em>.
	 * 
	 * @throws IllegalArgumentException if <em>syncItem</em> does not have a valid item url.
	 */
	public abstract @NonNull Optional<ProxyAssociation> getProxyAssociation(@NonNull SyncItem syncItem)
			throws SyncException;
}
