/*
 * Defines typed keys for storing and reading work item metadata lists in each schema scope's
 * state. The schema scope state operation stores the link, field and type-field lists under them,
 * and readers such as the identity field lookup check for and fetch the lists by these keys.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateKey;

import java.util.List;

public final class TfsArtifactSchemaScopeStateKeys {

	public static final ArtifactSchemaScopeStateKey<List<TfsWorkItemLinkMetadata>> WORK_ITEM_LINK_METADATA = ArtifactSchemaScopeStateKey
			.createListKey("workItemLinkMetadata", TfsWorkItemLinkMetadata.class);

	public static final ArtifactSchemaScopeStateKey<List<TfsWorkItemFieldMetadata>> WORK_ITEM_FIELD_METADATA = ArtifactSchemaScopeStateKey
			.createListKey("workItemFieldMetadata", TfsWorkItemFieldMetadata.class);

	public static final ArtifactSchemaScopeStateKey<List<TfsWorkItemTypeFieldMetadata>> WORK_ITEM_TYPE_FIELD_METADATA = ArtifactSchemaScopeStateKey
			.createListKey("workItemTypeFieldMetadata", TfsWorkItemTypeFieldMetadata.class);

	private TfsArtifactSchemaScopeStateKeys() {
	}

}
