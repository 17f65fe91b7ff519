/*
 * Converts SearchDefinition values to and from JSON and validates a definition before writing it.
 * The ArtifactService given at creation is passed to the search definition adapter factory on
 * every Gson build, and SearchType values get a dedicated adapter.
 */
package com.selvovo.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.serialization.SearchDefinitionTypeAdapterFactory;
import com.selvovo.internal.artifacts.serialization.SearchTypeTypeAdapter;

import java.util.Optional;

@NoExtend
public class SearchDefinitionSerializer extends AbstractEntitySerializer<SearchDefinition> {

	/**
	 * Required; a null service fails in the constructor with its own message.
	 */
	private final ArtifactService artifactService;

	public static SearchDefinitionSerializer instance(ArtifactService artifactService) {
		return new SearchDefinitionSerializer(artifactService);
	}

	@Override
	public String serialize(SearchDefinition searchDefinition) {
		Preconditions.checkNotNull(searchDefinition, "Must provide a SearchDefinition");
		checkValid(searchDefinition);
		return super.serialize(searchDefinition);
	}

	private SearchDefinitionSerializer(ArtifactService artifactService) {
		super(SearchDefinition.class);
		this.artifactService = Preconditions.checkNotNull(artifactService, "Must provide an ArtifactService");
	}

	/**
	 * Replaces the base hook without calling it; the base configure is empty, so no settings are
	 * dropped.
	 */
	@Override
	protected void configure(GsonBuilder builder) {
		builder.registerTypeAdapterFactory(new SearchDefinitionTypeAdapterFactory(Optional.of(this.artifactService)));
		builder.registerTypeAdapter(SearchType.class, new SearchTypeTypeAdapter());
	}

}
