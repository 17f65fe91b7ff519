/*
 * Builds artifact links for an HP ALM requirement, covering trace links in both directions,
 * covered tests and covered test configurations. Trace and coverage entities come from the
 * inherited fetchEntities, and buildArtifactLinks turns them into links. Requirement coverages are
 * fetched once and cached in a field, so both coverage methods share one request. Test-config
 * links need a second, batched and paged query keyed by the ids of those coverages.
 */
package com.selvovo.connector.hp.alm.crud;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.url.HpAlmBatchedRequirementUrlBuilder;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

class HpAlmRequirementRelationsFetcher extends HpAlmAbstractRelationsFetcher {

	private static final String TEST_ID = "test-id";
	private static final String COVERAGE_ID = "id";

	/**
	 * Null means the coverages have not been fetched yet; after the first getRequirementCoverage
	 * call the list is reused.
	 */
	private @Nullable List<HpAlmEntity> requirementCoverage;

	HpAlmRequirementRelationsFetcher (RestClient client, Entity contextEntity, ArtifactHandleBuilder handleBuilder) {
		super(client, contextEntity, handleBuilder);
	}

	/**
	 * Uses the same req-traces query as fetchTraceTo with the two id fields swapped, linking to
	 * whichever end is not the context requirement.
	 */
	List<ArtifactLink> fetchTraceFrom() {
		// The context entity's own type is used as the target type of every trace link.
		ValueWithLabel targetType = contextEntity.getAttributeChecked(ArtifactFields.TYPE);
		return buildArtifactLinks(fetchEntities("to-req-id", "req-traces", "from-req-id"), "from-req-id", targetType);
	}

	List<ArtifactLink> fetchTraceTo() {
		ValueWithLabel targetType = contextEntity.getAttributeChecked(ArtifactFields.TYPE);
		return buildArtifactLinks(fetchEntities("from-req-id", "req-traces", "to-req-id"), "to-req-id", targetType);
	}

	List<ArtifactLink> fetchTestCoverage(ArtifactOptionsProvider optionsProvider) {
		ValueWithLabel targetType = optionsProvider.getOptions(contextEntity, HpAlmArtifactHandleSchema.TYPE)
				.getOrCreateById("test");
		return buildArtifactLinks(getRequirementCoverage(), TEST_ID, targetType);
	}

	List<ArtifactLink> fetchTestConfigCoverage(ArtifactOptionsProvider optionsProvider) {
		ValueWithLabel testConfigType = optionsProvider.getOptions(contextEntity, HpAlmArtifactHandleSchema.TYPE)
				.getOrCreateById("test-config");
		return fetchTestConfigLinksForRequirementCoverages(getRequirementCoverage(), testConfigType);
	}

	private List<HpAlmEntity> getRequirementCoverage() {
		if (requirementCoverage == null) {
			// Requests both the coverage id, needed for the test-config lookup, and test-id,
			// needed for test links.
			requirementCoverage = fetchEntities("requirement-id", "requirement-coverages", COVERAGE_ID, TEST_ID);
		}
		// The list is never null here; checkNotNull satisfies the Nullable annotation on the
		// field.
		return checkNotNull(requirementCoverage);
	}

	private List<ArtifactLink> fetchTestConfigLinksForRequirementCoverages(
			Collection<HpAlmEntity> requirementCoverages, ValueWithLabel type) {
		Set<String> requirementCoverageIds = getRequirementCoverageIds(requirementCoverages);
		if (requirementCoverageIds.isEmpty()) { // skip empty 'requirement-coverages' filter
			return ImmutableList.of();
		}

		List<ArtifactLink> results = Lists.newArrayList();
		HpAlmBatchedRequirementUrlBuilder urlBuilder = HpAlmBatchedRequirementUrlBuilder
				.createAlmPagedRequirementBuilderByRequirementId(contextEntity, requirementCoverageIds);
		// Each URL from the builder covers one batch of coverage ids, and the pagination strategy
		// shares the builder so it can page within that batch.
		while (urlBuilder.hasNextUrl()) {
			List<HpAlmEntity> resultPage = client.doGetPaged(urlBuilder.getNextUrl(), Entities.class,
					new HpAlmPaginationStrategy(urlBuilder), Entities::getEntities);
			// Links point at the second-endpoint-id field of each returned entity.
			results.addAll(buildArtifactLinks(resultPage, "second-endpoint-id", type));
		}
		return results;
	}

	private Set<String> getRequirementCoverageIds(Collection<HpAlmEntity> requirementCoverages) {
		// Collecting into a Set drops duplicate ids, and a null coverage or a null id throws
		// NullPointerException.
		return requirementCoverages.stream()
				.map(c -> checkNotNull(checkNotNull(c).getFieldValue(COVERAGE_ID)))
				.collect(Collectors.toSet());
	}
}
