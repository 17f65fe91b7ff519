/*
 * Derives the reference names of identity fields from the work item field metadata kept in the
 * current artifact schema scope state.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeState;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class TfsPersonFieldMetadataFromArtifactSchemaScope {

	private final ArtifactSchemaScopeStateProvider stateProvider;

	public TfsPersonFieldMetadataFromArtifactSchemaScope(ArtifactSchemaScopeStateProvider stateProvider) {
		super();
		this.stateProvider = stateProvider;
	}

	/**
	 * Reads the state again on each call. If no field metadata was stored, for example because the
	 * server lacked REST support, it returns an empty set rather than failing. Duplicate reference
	 * names collapse into one entry.
	 */
	public Set<String> getIdentityFieldReferenceNames() {
		ArtifactSchemaScopeState state = stateProvider.get();
		if (!state.hasStateFor(TfsArtifactSchemaScopeStateKeys.WORK_ITEM_FIELD_METADATA)) {
			return Collections.emptySet();
		}
		List<TfsWorkItemFieldMetadata> fieldMetadata = state.get(TfsArtifactSchemaScopeStateKeys.WORK_ITEM_FIELD_METADATA);
		return fieldMetadata
				.stream()
				.filter(TfsWorkItemFieldMetadata::isIdentity)
				.map(TfsWorkItemFieldMetadata::getReferenceName)
				.collect(Collectors.toSet());
	}

}
