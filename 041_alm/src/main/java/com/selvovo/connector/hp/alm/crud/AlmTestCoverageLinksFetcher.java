/*
 * Builds artifact links to the requirements that a test configuration covers.
 * fetchLinkedRequirements checks the entity and the scope, then calls fetchCoveredRequirements.
 * That method runs a paged query for coverage records whose second endpoint is the test config.
 * collectCoveredRequirementIds then reads the requirement id from each record's coverage relation.
 * Each distinct id becomes a handle carrying the scope's domain and project, with the type set to
 * requirement. The client, scope and service are set once at construction and must be non-null.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmPaginationStrategy;
import com.selvovo.connector.hp.alm.AlmQueryString;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.AlmRelation;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.AlmPagedUrlBuilder;

import java.util.List;
import java.util.Set;

/**
 * A class which fetches the artifact link values for the requirements covered by an {@link AlmEntity}.
 * 
 * Specifically, given an {@link AlmEntity} of type test config, fetches all the requirement links of the
 * {@link AlmEntity}.
 */
public class AlmTestCoverageLinksFetcher {

    private final RestClient client;
    private final ArtifactSchemaScope scope;
    private final ArtifactService service;

    public AlmTestCoverageLinksFetcher(RestClient client, ArtifactSchemaScope scope, ArtifactService service) {
        this.client = Preconditions.checkNotNull(client);
        this.scope = Preconditions.checkNotNull(scope);
        this.service = Preconditions.checkNotNull(service);
    }

    /**
     * Throws IllegalArgumentException unless the entity is a "test-config", and
     * IllegalStateException unless the scope's type id matches it. The result follows hash-set
     * order, not server order, and an entity with no coverage yields an empty list.
     */
    public List<ArtifactLink> fetchLinkedRequirements(AlmEntity entity, ArtifactHandleBuilder handleBuilder) {
        Preconditions.checkArgument(entity.getType().equals("test-config"),
                "Can only fetch covered requirements for test configs.");

        ValueWithLabel domain = scope.getAttributeChecked(AlmFieldTemplates.DOMAIN);
        ValueWithLabel project = scope.getAttributeChecked(ArtifactFields.PROJECT);
        ValueWithLabel type = scope.getAttributeChecked(ArtifactFields.TYPE);
        Preconditions.checkState(type.getId().equals(entity.getType()));

        // The "id" field must hold numeric text; parseLong throws NumberFormatException otherwise.
        Long entityId = Long.parseLong(entity.getFieldValue("id"));
        Set<String> requirementIds = fetchCoveredRequirements(entityId);

        List<ArtifactLink> requirementLinks = Lists.newArrayList();

        // The scope's own type is test-config, so the "requirement" option is looked up once from
        // the service and shared by every link built below.
        ValueWithLabel linkType = service.listOptions(scope, AlmArtifactSchemaScope.TYPE).getValueById(
                "requirement");
        for (String requirementId : requirementIds) {
            // A fresh empty builder for each link keeps attributes from carrying over from the
            // previous requirement.
            ArtifactHandleBuilder linkHandleBuilder = handleBuilder.newEmptyBuilder();
            linkHandleBuilder.setAttribute(AlmFieldTemplates.DOMAIN, domain);
            linkHandleBuilder.setAttribute(ArtifactFields.PROJECT, project);
            linkHandleBuilder.setAttribute(ArtifactFields.TYPE, linkType);
            linkHandleBuilder.setAttribute(AlmFieldTemplates.ENTITY_ID, Long.parseLong(requirementId));

            ArtifactHandle linkHandle = linkHandleBuilder.create();
            requirementLinks.add(ArtifactLink.create(linkHandle));
        }

        return requirementLinks;
    }

    private Set<String> fetchCoveredRequirements(Long entityId) {
        AlmQueryString query = new AlmQueryString().addFilter("second-endpoint-id",
                String.valueOf(entityId));

        // Asks the server to return each record's requirement id through the coverage relation,
        // which collectCoveredRequirementIds later reads under the alias
        // "links-requirement-coverage".
        AlmPagedUrlBuilder urlBuilder = AlmPagedUrlBuilder.testConfigCoverages(scope, query.toString(),
                "links-requirement-coverage.requirement-id");
        // The pagination strategy is built from the same URL builder so it can request the
        // following pages; results from all pages are merged into one list.
        List<Entities> pagedResults = client.doGetPaged(urlBuilder.toUrl(), Entities.class,
                new AlmPaginationStrategy(urlBuilder));

        List<AlmEntity> requirementCoverage = Entities.collectAlmEntitiesFromMultipleResults(pagedResults);

        return collectCoveredRequirementIds(requirementCoverage);
    }

    /**
     * Collecting into a set means two coverage records for the same requirement, for example id
     * "12" twice, give one id and so one link. Throws ConnectorException when a record lacks the
     * relation, and NullPointerException when the related entity has no requirement-id.
     */
    static Set<String> collectCoveredRequirementIds(List<AlmEntity> requirementCoverage) {
        Set<String> requirementIds = Sets.newHashSet();
        for (AlmEntity entity : requirementCoverage) {
            AlmRelation relation = getRelationChecked(entity);
            String requirementId = relation.getEntity().getFieldValue("requirement-id");
            requirementIds.add(Preconditions.checkNotNull(requirementId));
        }
        return requirementIds;
    }

    private static AlmRelation getRelationChecked(AlmEntity entity) {
        AlmRelation relation = entity.getRelationForAlias("links-requirement-coverage");
        if (relation == null) {
            throw new ConnectorException("Expected requirement coverage in search results.");
        }
        return relation;
    }
}
