/*
 * Seeds a simple association store with two crosswise entries for a pair of synchronized tasks.
 * Each side's source task URL is keyed to an association pointing at the other side's URL and
 * connector kind.
 */
package com.selvovo.internal.sync.core.proxystore;

import com.google.common.base.Preconditions;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;

import org.eclipse.jdt.annotation.NonNull;

/**
 * {@link ProxyAssociationStore} implementation that creates {@link ProxyAssociation}s between two synchronized tasks.
 */
public class TaskToTaskProxyAssociationStore extends SimpleProxyAssociationStore {

	public TaskToTaskProxyAssociationStore(@NonNull TaskSyncStrategyMetadata sourceMetadata,
			@NonNull TaskSyncStrategyMetadata targetMetadata) {
		Preconditions.checkNotNull(sourceMetadata);
		Preconditions.checkNotNull(targetMetadata);
		// Both metadata objects must carry a source task URL; an absent one fails with
		// IllegalArgumentException before anything is stored.
		Preconditions.checkArgument(sourceMetadata.getSourceTaskUrl().isPresent());
		Preconditions.checkArgument(targetMetadata.getSourceTaskUrl().isPresent());
		String sourceSeedTaskUrl = sourceMetadata.getSourceTaskUrl().get();
		String targetSeedTaskUrl = targetMetadata.getSourceTaskUrl().get();
		Preconditions.checkNotNull(sourceMetadata.getRepositoryConnectorKind());
		Preconditions.checkNotNull(targetMetadata.getRepositoryConnectorKind());
		// Example: source URL S of kind k1 and target URL T of kind k2 give S mapped to (T, k2)
		// and T mapped to (S, k1).
		ProxyAssociation sourceAssociation = new ProxyAssociation(targetSeedTaskUrl,
				targetMetadata.getRepositoryConnectorKind());
		ProxyAssociation targetAssociation = new ProxyAssociation(sourceSeedTaskUrl,
				sourceMetadata.getRepositoryConnectorKind());
		addAssociation(sourceSeedTaskUrl, sourceAssociation);
		addAssociation(targetSeedTaskUrl, targetAssociation);
	}
}
