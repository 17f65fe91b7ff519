/*
 * Finds test configurations covering the requirements returned by a favorite requirement search,
 * in three chained lookups. First the favorite search yields requirement ids. Then all requirement
 * coverages are paged and kept when their requirement-id is in that set. Next the kept coverage
 * ids give test-config ids through each entity's second-endpoint-id. Finally those test configs
 * are fetched in batches and streamed to the result visitor. Each stage hands the next a HashSet
 * of string ids. An empty requirement or coverage set skips every later request, so the visitor
 * then receives nothing.
 */
package com.selvovo.connector.hp.alm.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.url.HpAlmBatchedRequirementUrlBuilder;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.List;
import java.util.Set;

public class HpAlmRequirementTestCoverageSearchOperation extends HpAlmAbstractSearchOperation {
	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
		Set<String> requirementIds = getRequirementIds(searchDefinition);
		Set<String> requirementCoverageIds = getRequirementCoverageIds(searchDefinition, requirementIds);
		// Drops this frame's reference to the requirement id set, since only the coverage ids are
		// needed from here on.
		requirementIds = null;
		getTestConfigs(searchDefinition, visitor, requirementCoverageIds);
	}

	private void getTestConfigs(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor,
			Set<String> requirementCoverageIds) {
		// With no coverage ids, the type lookup and every request are skipped.
		if (!requirementCoverageIds.isEmpty()) {
			ValueWithLabel testConfigType = getType("test-config", searchDefinition);
			String revisionFieldId = getRevisionFieldApiName(getDomain(searchDefinition),
					getProject(searchDefinition), testConfigType);
			Set<String> testConfigIds = getTestConfigIds(searchDefinition, requirementCoverageIds);

			// The builder splits the test-config ids into several URLs, so the loop issues one
			// paged GET per batch until hasNextUrl is false.
			HpAlmBatchedRequirementUrlBuilder urlBuilder = HpAlmBatchedRequirementUrlBuilder
					.createAlmPagedRequirementBuilderById(searchDefinition, testConfigIds, revisionFieldId,
							testConfigType);

			while (urlBuilder.hasNextUrl()) {
				client.doGetPaged(urlBuilder.getNextUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
						entitiesPageVisitor(visitor, revisionFieldId, searchDefinition));

			}
		}
	}

	/**
	 * Filtering happens in the visitor, not in the request. For example, with requirement ids
	 * {"5","7"}, a coverage with requirement-id "7" and id "31" adds "31", and one with
	 * requirement-id "9" is skipped.
	 */
	private Set<String> getRequirementCoverageIds(SearchDefinition searchDefinition, final Set<String> requirementIds) {
		final Set<String> requirementCoverageIds = Sets.newHashSet();
		if (!requirementIds.isEmpty()) {
			HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.requirementCoverages(searchDefinition);

			client.doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
					new PageVisitor<Entities>() {
						@Override
						public void acceptResponse(Entities response) {
							List<HpAlmEntity> entities = response.getEntities();
							for (HpAlmEntity entity : entities) {
								if (requirementIds.contains(entity.getFieldValue("requirement-id"))) {
									requirementCoverageIds.add(entity.getFieldValue("id"));
								}
							}
						}
					});
		}
		return requirementCoverageIds;
	}

	/**
	 * Sends the coverage ids in batched URLs and collects the second-endpoint-id of every returned
	 * entity; the set collapses duplicates when several coverages point at the same test config.
	 */
	private Set<String> getTestConfigIds(SearchDefinition searchDefinition, Set<String> requirementCoverageIds) {
		final Set<String> testConfigIds = Sets.newHashSet();
		if (!requirementCoverageIds.isEmpty()) {
			HpAlmBatchedRequirementUrlBuilder urlBuilder = HpAlmBatchedRequirementUrlBuilder
					.createAlmPagedRequirementBuilderByRequirementId(searchDefinition, requirementCoverageIds);

			while (urlBuilder.hasNextUrl()) {
				client.doGetPaged(urlBuilder.getNextUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
						createTestConfigIdPageVisitor(testConfigIds));

			}
		}
		return testConfigIds;
	}

	private PageVisitor<Entities> createTestConfigIdPageVisitor(final Set<String> testConfigIds) {
		return new PageVisitor<Entities>() {
			@Override
			public void acceptResponse(Entities response) {
				List<HpAlmEntity> entities = response.getEntities();
				for (HpAlmEntity entity : entities) {
					testConfigIds.add(entity.getFieldValue("second-endpoint-id"));
				}
			}
		};
	}

	/**
	 * Runs the favorite chosen in FAVORITE against the requirement type and collects each result's
	 * id. checkNotNull throws NullPointerException on a result without an id, aborting the whole
	 * search.
	 */
	private Set<String> getRequirementIds(SearchDefinition searchDefinition) {
		@SuppressWarnings("null")
		ValueWithLabel typeRequirement = getType("requirement", searchDefinition);
		final String revisionFieldId = getRevisionFieldApiName(getDomain(searchDefinition),
				getProject(searchDefinition), typeRequirement);
		final Set<String> requirementIds = Sets.newHashSet();

		HpAlmFavoriteSearchHandler searchHandler = new HpAlmFavoriteSearchHandler(client);
		ValueWithLabel favorite = searchDefinition
				.getAttributeChecked(HpAlmTestConfigCoverageSearchDefinition.FAVORITE);
		searchHandler.performFavoriteSearch(searchDefinition, favorite.getId(), typeRequirement, revisionFieldId,
				new PageVisitor<HpAlmEntity>() {
					@Override
					public void acceptResponse(HpAlmEntity entity) {
						requirementIds.add(Preconditions.checkNotNull(entity.getFieldValue("id")));
					}
				});
		return requirementIds;
	}

}
