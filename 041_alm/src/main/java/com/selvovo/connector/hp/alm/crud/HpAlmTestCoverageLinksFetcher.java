/*
 * Turns the requirement coverage of an HP ALM test configuration into artifact links.
 * fetchLinkedRequirements checks the entity against the working copy. fetchCoveredRequirements
 * then runs a paged coverage query filtered on the config's ID, and collectCoveredRequirementIds
 * pulls a requirement ID out of each result's coverage relation. Each distinct ID becomes a link
 * handle that reuses the working copy's domain and project and has the type "requirement". Every
 * call shares the working copy, REST client and options provider given to the constructor.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.HpAlmQueryString;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.HpAlmRelation;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HpAlmTestCoverageLinksFetcher {

	private final ArtifactWorkingCopy workingCopy;
	private final RestClient client;
	private final ArtifactOptionsProvider optionsProvider;
	private static final Logger LOGGER = LoggerFactory.getLogger(HpAlmTestCoverageLinksFetcher.class);

	public HpAlmTestCoverageLinksFetcher(RestClient client, ArtifactWorkingCopy workingCopy,
			ArtifactOptionsProvider optionsProvider) {
		this.client = client;
		this.workingCopy = workingCopy;
		this.optionsProvider = optionsProvider;
	}

	/**
	 * The entity must have type "test-config", or Preconditions throws IllegalArgumentException.
	 * Its type must also equal the working copy's TYPE id, or IllegalStateException follows. The
	 * entity's "id" field must parse as a long, or NumberFormatException escapes. Links follow the
	 * iteration order of a HashSet, so no order is promised, and a config with no coverage gives
	 * an empty list.
	 */
	public List<ArtifactLink> fetchLinkedRequirements(HpAlmEntity entity, ArtifactHandleBuilder handleBuilder) {
		Preconditions.checkArgument(entity.getType().equals("test-config"),
				"Can only fetch covered requirements for test configs.");

		ValueWithLabel domain = workingCopy
				.getAttributeChecked(HpAlmFieldTemplates.DOMAIN);
		ValueWithLabel project = workingCopy.getAttributeChecked(ArtifactFields.PROJECT);
		ValueWithLabel type = workingCopy.getAttributeChecked(ArtifactFields.TYPE);

		// The working copy's domain and project are copied onto every link below, so this check
		// requires the working copy to describe an entity of the same type as the one being
		// queried.
		Preconditions.checkState(type.getId().equals(entity.getType()));

		Long entityId = Long.parseLong(entity.getFieldValue("id"));

		Set<String> requirementIds = fetchCoveredRequirements(entityId);

		// create a link to the requirement for each ID
		List<ArtifactLink> requirementLinks = Lists.newArrayList();
		// Resolves the "requirement" type option once, creating it if absent, so every link built
		// in the loop shares one ValueWithLabel.
		ValueWithLabel linkType = optionsProvider.getOptions(workingCopy, HpAlmArtifactSchemaScope.TYPE)
				.getOrCreateById("requirement");

		for (String requirementId : requirementIds) {

			// A fresh empty builder for each ID keeps the attributes of one link from leaking into
			// the next.
			ArtifactHandleBuilder linkHandleBuilder = handleBuilder.newEmptyBuilder();

			linkHandleBuilder.setAttribute(HpAlmFieldTemplates.DOMAIN, domain);
			linkHandleBuilder.setAttribute(ArtifactFields.PROJECT, project);
			linkHandleBuilder.setAttribute(ArtifactFields.TYPE, linkType);
			// Stored as a Long because HpAlmTestDirectorUrlBuilder reads ENTITY_ID back as a Long.
			linkHandleBuilder.setAttribute(HpAlmFieldTemplates.ENTITY_ID, Long.valueOf(Long.parseLong(requirementId)));

			ArtifactHandle linkHandle = linkHandleBuilder.create();
			requirementLinks.add(ArtifactLink.create(linkHandle));
		}

		return requirementLinks;
	}

	private Set<String> fetchCoveredRequirements(Long entityId) {
		// Selects coverage records whose second endpoint is this config; entity 17, for example,
		// gives a filter on second-endpoint-id with the value "17". The field name passed to the
		// URL builder is the relation that collectCoveredRequirementIds reads back.
		HpAlmQueryString query = new HpAlmQueryString().addFilter("second-endpoint-id", String.valueOf(entityId));
		HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.testConfigCoverages(workingCopy, query.toString(),
				"links-requirement-coverage.requirement-id");
		// The pagination strategy wraps the same URL builder, and Entities::getEntities pulls the
		// entities out of each response into the single returned list.
		List<HpAlmEntity> pagedResults = client.doGetPaged(urlBuilder.toUrl(), Entities.class,
				new HpAlmPaginationStrategy(urlBuilder), Entities::getEntities);
		return collectCoveredRequirementIds(pagedResults);
	}

	/**
	 * Package-private, so the extraction can be driven with ready-made entities. The HashSet means
	 * two coverage records that point at the same requirement give one ID. An entity without the
	 * "links-requirement-coverage" relation is logged at info level and skipped, so it does not
	 * fail the fetch.
	 */
	Set<String> collectCoveredRequirementIds(List<HpAlmEntity> requirementCoverage) {
		Set<String> requirementIds = Sets.newHashSet();
		for (HpAlmEntity entity : requirementCoverage) {
			HpAlmRelation relationForAlias = getRelation(entity);

			if (relationForAlias != null) {
				requirementIds.add(relationForAlias.getEntity().getFieldValue("requirement-id"));
			} else {
				LOGGER.info(
						"Artifact type: {}, Artifact ID: {}, is missing Requirement Coverage links.  Expected Requirement Coverage in search results.",
						entity.getType(), entity.getFieldValue("id"));
			}
		}
		return requirementIds;
	}

	/**
	 * Null when the entity carries no relation under this alias, which the caller treats as
	 * missing coverage.
	 */
	@Nullable
	private HpAlmRelation getRelation(HpAlmEntity entity) {
		return entity.getRelationForAlias("links-requirement-coverage");
	}
}
