/*
 * Fetches the requirements a test covers and turns them into artifact links, using the request and
 * link-building helpers inherited from HpAlmAbstractRelationsFetcher.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import java.util.List;

class HpAlmTestRelationsFetcher extends HpAlmAbstractRelationsFetcher {

	HpAlmTestRelationsFetcher(RestClient client, Entity contextEntity, ArtifactHandleBuilder handleBuilder) {
		super(client, contextEntity, handleBuilder);
	}

	/**
	 * Resolves the "requirement" type for the context entity, creating it if absent, then builds
	 * one link from the "requirement-id" field of each coverage entity.
	 */
	List<ArtifactLink> fetchRequirementCoverage(ArtifactOptionsProvider optionsProvider) {

		ValueWithLabel targetType = optionsProvider.getOptions(contextEntity, HpAlmArtifactHandleSchema.TYPE)
				.getOrCreateById("requirement");

		return buildArtifactLinks(getRequirementCoverage(), "requirement-id", targetType);
	}

	private List<HpAlmEntity> getRequirementCoverage() {
		return fetchEntities("test-id", "requirement-coverages",
				"requirement-id");
	}
}
