/*
 * Registers SearchDefinitionTypeAdapter for SearchDefinition, giving each Gson instance the
 * optional ArtifactService held here, so reading can fall back to service lookups when a
 * definition has no serialized schema.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapterFactory;

import java.util.Optional;

public class SearchDefinitionTypeAdapterFactory extends AbstractTypeAdapterFactory {

	private final Optional<ArtifactService> artifactService;

	public SearchDefinitionTypeAdapterFactory(Optional<ArtifactService> artifactService) {
		super(SearchDefinition.class);
		this.artifactService = Preconditions.checkNotNull(artifactService);
	}

	@Override
	protected TypeAdapter<?> createTypeAdapter(Gson gson) {
		return new SearchDefinitionTypeAdapter(gson, artifactService);

	}

}
