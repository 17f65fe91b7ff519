/*
 * Finds test configs through requirement coverage, in three steps. First it runs the chosen
 * favorite as a requirement search and collects the requirement ids. Then it loads requirement
 * coverages and keeps those whose "requirement-id" is among those ids. Finally it collects the
 * "second-endpoint-id" of the entities fetched for those coverage ids and loads the matching test
 * configs in batches, passing each one to acceptPartialArtifact. An empty set at any step ends the
 * search with no results.
 */
package com.selvovo.connector.hp.alm.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.AlmBatchedRequirementUrlBuilder;
import com.selvovo.connector.hp.alm.url.AlmPagedUrlBuilder;

import java.util.List;
import java.util.Set;

/**
 * Search operation that finds the requirements of a favorite, their requirement coverages, and returns the test
 * configs those coverages point to
 */
public class AlmRequirementTestCoverageSearchOperation extends AlmAbstractSearchOperation {

    @Override
    @Blocking
    protected void performSearch(SearchDefinition searchDefinition, final SearchArtifactOperation.SearchResultVisitor visitor) {
        // Both values must be stored before the getType calls below, which list types under this
        // domain and project.
        domain = (ValueWithLabel) searchDefinition.getAttributeChecked(AlmFieldTemplates.DOMAIN);
        project = (ValueWithLabel) searchDefinition.getAttributeChecked(ArtifactFields.PROJECT);

        // Ids of requirements returned by the favorite search
        Set<String> requirementIds = getRequirementIds(searchDefinition);

        // Ids of requirement coverages that match a requirement
        Set<String> requirementCoverageIds = getRequirementCoverageIds(searchDefinition, requirementIds);
        // Clears the local reference to the requirement ids, which are no longer needed once the
        // coverage ids are known, so the set need not stay reachable during the batched
        // test-config loads.
        requirementIds = null;

        // Load the test configs referenced by the coverages, in batches
        getTestConfigs(searchDefinition, visitor, requirementCoverageIds);
    }

    private void getTestConfigs(SearchDefinition searchDefinition, final SearchArtifactOperation.SearchResultVisitor visitor,
            Set<String> requirementCoverageIds) {
        // No coverage ids means no test configs, so the type lookup and the revision-field request
        // are skipped.
        if (requirementCoverageIds.isEmpty()) {
            return;
        }
        // Test configs use a time-based revision, which getRevision picks by this "test-config"
        // type id.
        ValueWithLabel testConfigType = getType("test-config");
        final String revisionFieldId = new AlmRevisionFieldHandler(client).getRevisionFieldId(domain, project,
                testConfigType);
        Set<String> testConfigIds = getTestConfigIds(searchDefinition, requirementCoverageIds);
        final AlmBatchedRequirementUrlBuilder urlBuilder = AlmBatchedRequirementUrlBuilder
                .createAlmPagedRequirementBuilderById(searchDefinition, testConfigIds, revisionFieldId, testConfigType);
        // Each batch URL is paged separately, and every batch uses the same revision field and
        // visitor.
        while (urlBuilder.hasNextUrl()) {
            client.doGetPaged(urlBuilder.getNextUrl(), Entities.class, new AlmPaginationStrategy(urlBuilder),
                    createPartialArtifactPageVisitor(visitor, revisionFieldId));
        }
    }

    private PageVisitor<Entities> createPartialArtifactPageVisitor(final SearchArtifactOperation.SearchResultVisitor visitor,
            final String revisionFieldId) {
        return new PageVisitor<Entities>() {
            @Override
            public void acceptResponse(Entities response) {
                List<AlmEntity> entities = response.getEntities();
                for (AlmEntity entity : entities) {
                    acceptPartialArtifact(visitor, entity, revisionFieldId);
                }
            }
        };
    }

    /**
     * Loads coverages from the URL built for the search definition and filters them locally. A
     * coverage is kept only if its "requirement-id" is in requirementIds, and its own "id" is what
     * gets stored. The set removes duplicates.
     */
    private Set<String> getRequirementCoverageIds(SearchDefinition searchDefinition, final Set<String> requirementIds) {
        final Set<String> requirementCoverageIds = Sets.newHashSet();
        if (requirementIds.isEmpty()) {
            return requirementCoverageIds;
        }
        AlmPagedUrlBuilder urlBuilder = AlmPagedUrlBuilder.requirementCoverages(searchDefinition);
        client.doGetPaged(urlBuilder.toUrl(), Entities.class, new AlmPaginationStrategy(urlBuilder),
                new PageVisitor<Entities>() {
                    @Override
                    public void acceptResponse(Entities response) {
                        List<AlmEntity> entities = response.getEntities();
                        for (AlmEntity entity : entities) {
                            // A coverage with a null "requirement-id" is not kept, unless
                            // requirementIds itself holds null, which getRequirementIds rules out.
                            if (requirementIds.contains(entity.getFieldValue("requirement-id"))) {
                                requirementCoverageIds.add(entity.getFieldValue("id"));
                            }
                        }
                    }
                });
        return requirementCoverageIds;
    }

    /**
     * Goes through the coverage ids one batch at a time and collects the ids from every page of
     * every batch into a single set, so a test config reached through several coverages appears
     * once.
     */
    private Set<String> getTestConfigIds(SearchDefinition searchDefinition, Set<String> requirementCoverageIds) {
        Set<String> testConfigIds = Sets.newHashSet();
        if (requirementCoverageIds.isEmpty()) {
            return testConfigIds;
        }
        AlmBatchedRequirementUrlBuilder urlBuilder = AlmBatchedRequirementUrlBuilder
                .createAlmPagedRequirementBuilderByRequirementId(searchDefinition, requirementCoverageIds);
        while (urlBuilder.hasNextUrl()) {
            client.doGetPaged(urlBuilder.getNextUrl(), Entities.class, new AlmPaginationStrategy(urlBuilder),
                    createTestConfigIdPageVisitor(testConfigIds));
        }

        return testConfigIds;
    }

    private PageVisitor<Entities> createTestConfigIdPageVisitor(final Set<String> testConfigIds) {
        return new PageVisitor<Entities>() {
            @Override
            public void acceptResponse(Entities response) {
                List<AlmEntity> entities = response.getEntities();
                for (AlmEntity entity : entities) {
                    // The "second-endpoint-id" of each returned entity is collected as a test
                    // config id.
                    testConfigIds.add(entity.getFieldValue("second-endpoint-id"));
                }
            }
        };
    }

    private Set<String> getRequirementIds(SearchDefinition searchDefinition) {
        // The favorite is run as a requirement search, whatever type the definition holds, so its
        // results are read with the requirement revision field.
        ValueWithLabel typeRequirement = getType("requirement");
        final String revisionFieldId = new AlmRevisionFieldHandler(client).getRevisionFieldId(domain, project,
                typeRequirement);
        final Set<String> requirementIds = Sets.newHashSet();
        AlmFavoriteSearchHandler searchHandler = new AlmFavoriteSearchHandler(client);
        ValueWithLabel favorite = (ValueWithLabel) searchDefinition
                .getAttributeChecked(AlmTestConfigCoverageSearchDefinition.FAVORITE);
        searchHandler.performFavoriteSearch(searchDefinition, favorite.getId(), typeRequirement, revisionFieldId,
                new PageVisitor<AlmEntity>() {

                    @Override
                    public void acceptResponse(AlmEntity entity) {
                        // A result without an "id" makes Guava's checkNotNull throw
                        // NullPointerException and stop the search, so the id set never contains
                        // null.
                        requirementIds.add(Preconditions.checkNotNull(entity.getFieldValue("id")));
                    }
                });
        return requirementIds;
    }
}
