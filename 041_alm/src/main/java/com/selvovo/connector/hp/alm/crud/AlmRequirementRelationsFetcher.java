/*
 * Builds artifact links from the ALM relations of one context requirement: traces in both
 * directions, test coverage and test-configuration coverage. Each fetch queries a relation
 * collection filtered by the context entity's id. buildArtifactLinks then reads a chosen id field
 * from each result and creates a handle in the context's domain and project, with a given type.
 * Requirement-coverage results are cached on first use, so test and test-config coverage on the
 * same instance share one fetch. Test-config coverage needs a second, batched query keyed by the
 * coverage ids.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.AlmPaginationStrategy;
import com.selvovo.connector.hp.alm.AlmQueryString;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.AlmBatchedRequirementUrlBuilder;
import com.selvovo.connector.hp.alm.url.AlmPagedUrlBuilder;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Utility to fetch namespace-specific relations for a given requirement.
 */
public class AlmRequirementRelationsFetcher {
	private final Entity contextEntity;
	private final RestClient client;
	private final ArtifactHandleBuilder handleBuilder;
	/**
	 * Cache that stays null until getRequirementCoverage first runs.
	 */
	private List<Entities> requirementCoverage;

	public AlmRequirementRelationsFetcher(RestClient client, Entity contextEntity, ArtifactHandleBuilder handleBuilder) {
		this.client = Preconditions.checkNotNull(client);
		this.contextEntity = Preconditions.checkNotNull(contextEntity);
		this.handleBuilder = Preconditions.checkNotNull(handleBuilder);
	}

	public List<ArtifactLink> fetchTraceFrom() {
		final ValueWithLabel targetType = contextEntity.getAttributeChecked(ArtifactFields.TYPE);
		// Finds traces whose to-req-id is this requirement and links each from-req-id, using the
		// context's own type as the target type.
		return buildArtifactLinks(fetchEntities("to-req-id", "req-traces"),
				"from-req-id", targetType);
	}

	public List<ArtifactLink> fetchTraceTo() {
		final ValueWithLabel targetType = contextEntity.getAttributeChecked(ArtifactFields.TYPE);
		// Mirror of fetchTraceFrom: filters on from-req-id and links each to-req-id.
		return buildArtifactLinks(fetchEntities("from-req-id", "req-traces"),
				"to-req-id", targetType);
	}

	public List<ArtifactLink> fetchTestCoverage(ArtifactService service) {
		// The target type is the "test" option from the type field's option list for this context.
		final ValueWithLabel targetType = service.listOptions(contextEntity, AlmArtifactHandleSchema.TYPE)
				.getValueByIdChecked("test");
		return buildArtifactLinks(getRequirementCoverage(), "test-id", targetType);
	}

	public List<ArtifactLink> fetchTestConfigCoverage(ArtifactService service) {
		final ValueWithLabel testConfigType = service.listOptions(contextEntity, AlmArtifactHandleSchema.TYPE)
				.getValueByIdChecked("test-config");
		return fetchTestConfigLinksForRequirementCoverages(
				Entities.collectAlmEntitiesFromMultipleResults(getRequirementCoverage()), testConfigType);
	}

	private List<Entities> getRequirementCoverage() {
		if (requirementCoverage == null) {
			requirementCoverage = fetchEntities("requirement-id", "requirement-coverages");
		}
		return requirementCoverage;
	}

	private List<ArtifactLink> fetchTestConfigLinksForRequirementCoverages(Collection<AlmEntity> requirementCoverages,
			ValueWithLabel testConfigType) {
		Set<String> coverageIds = getRequirementCoverageIds(requirementCoverages);

		// With no coverages, no second request is made.
		if (coverageIds.isEmpty()) {
			return ImmutableList.of();
		}

		List<ArtifactLink> results = Lists.newArrayList();
		AlmBatchedRequirementUrlBuilder urlBuilder = AlmBatchedRequirementUrlBuilder
				.createAlmPagedRequirementBuilderByRequirementId(contextEntity, coverageIds);
		// Each batch URL is fetched with paging, and the links from all batches are concatenated.
		while (urlBuilder.hasNextUrl()) {
			List<Entities> requirementTestConfigCoverages = client.doGetPaged(urlBuilder.getNextUrl(),
					Entities.class, new AlmPaginationStrategy(urlBuilder));
			results.addAll(buildArtifactLinks(requirementTestConfigCoverages,
					"second-endpoint-id", testConfigType));
		}
		return results;
	}

	private ImmutableSet<String> getRequirementCoverageIds(Collection<AlmEntity> requirementCoverages) {
		return FluentIterable.from(requirementCoverages).transform(new Function<AlmEntity, String>() {
			@Override
			public String apply(@Nullable AlmEntity coverage) {
				// A null coverage or null id throws; toSet drops duplicate ids.
				return Preconditions.checkNotNull(Preconditions.checkNotNull(coverage).getFieldValue("id"));
			}
		}).toSet();
	}

	private List<Entities> fetchEntities(String relationsType, String linkType) {
		Long fromEntityId = contextEntity.getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID);
		// Filters the relation collection on the given id field equal to the context entity's id.
		String query = new AlmQueryString().addFilter(relationsType, fromEntityId).toString();
		AlmPagedUrlBuilder urlBuilder = AlmPagedUrlBuilder.linkType(contextEntity, linkType, query);
		return client.doGetPaged(urlBuilder.toUrl(), Entities.class,
				new AlmPaginationStrategy(urlBuilder));
	}

	private List<ArtifactLink> buildArtifactLinks(List<Entities> pagedResults, final String targetIdField,
			final ValueWithLabel targetTypeId) {
		final List<ArtifactLink> links = Lists.newArrayList();
		// Flattens all pages into one sequence of entities.
		for (AlmEntity trace : Entities.collectAlmEntitiesFromMultipleResults(pagedResults)) {
			ArtifactHandleBuilder builder = handleBuilder.newEmptyBuilder();
			builder.setAttribute(AlmArtifactHandleSchema.DOMAIN,
					contextEntity.getAttribute(AlmArtifactHandleSchema.DOMAIN));
			builder.setAttribute(AlmArtifactHandleSchema.PROJECT,
					contextEntity.getAttribute(AlmArtifactHandleSchema.PROJECT));
			builder.setAttribute(AlmArtifactHandleSchema.TYPE, targetTypeId);
			builder.setAttribute(AlmArtifactHandleSchema.ENTITY_ID,
					Long.valueOf(Long.parseLong(trace.getFieldValue(targetIdField))));
			ArtifactLink artifactLink = ArtifactLink.create(builder.create());
			links.add(artifactLink);
		}
		return links;
	}
}
