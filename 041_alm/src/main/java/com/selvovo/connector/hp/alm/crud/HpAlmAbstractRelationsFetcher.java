/*
 * Base for fetching the relations of one context entity. fetchEntities loads all pages of relation
 * entities whose relationsType field equals the context's entity id. buildArtifactLinks turns such
 * results into artifact links. Each link takes domain and project from the context entity, and
 * type and id from the target entity.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.HpAlmQueryString;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * This class encapsulates the common logic for fetching relations of an entity.
 */
abstract class HpAlmAbstractRelationsFetcher {
	final Entity contextEntity;
	final RestClient client;
	final ArtifactHandleBuilder handleBuilder;

	HpAlmAbstractRelationsFetcher(RestClient client, Entity contextEntity, ArtifactHandleBuilder handleBuilder) {
		super();
		this.client = client;
		this.contextEntity = contextEntity;
		this.handleBuilder = handleBuilder;
	}

	List<HpAlmEntity> fetchEntities(String relationsType, String linkType, String... fieldIds) {
		// The context entity must carry an entity id; getAttributeChecked enforces this.
		Long entityId = contextEntity.getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID);
		String query = new HpAlmQueryString() //
				.addFilter(relationsType, entityId) //
				.toString();

		// The link type, query and requested field ids decide which relation entities come back
		// and which fields they carry.
		HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.linkType(contextEntity, linkType, query, fieldIds);
		// The same urlBuilder drives the pagination strategy, so later pages repeat this query.
		// Each page's entities are concatenated into one list.
		@SuppressWarnings({ "rawtypes", "unchecked" })
		List<HpAlmEntity> results = client.doGetPaged(urlBuilder.toUrl(), Entities.class,
				new HpAlmPaginationStrategy(urlBuilder), Entities::getEntities);
		return results;
	}

	List<ArtifactLink> buildArtifactLinks(List<HpAlmEntity> results, String targetIdField, ValueWithLabel targetType) {
		// Produces one link per result, in result order.
		return results.stream().map(entity -> buildArtifactLink(entity, targetIdField, targetType))
				.collect(Collectors.toList());
	}

	private ArtifactLink buildArtifactLink(HpAlmEntity entity, String targetIdField, ValueWithLabel targetTypeId) {
		ArtifactHandleBuilder builder = handleBuilder.newEmptyBuilder();
		// These values are copied from the origin entity.
		builder.setAttribute(HpAlmArtifactHandleSchema.DOMAIN,
				contextEntity.getAttribute(HpAlmArtifactHandleSchema.DOMAIN));
		builder.setAttribute(HpAlmArtifactHandleSchema.PROJECT,
				contextEntity.getAttribute(HpAlmArtifactHandleSchema.PROJECT));
		// These values are from the target
		builder.setAttribute(HpAlmArtifactHandleSchema.TYPE, targetTypeId);
		// Throws NumberFormatException if the target id field is missing or not a number.
		builder.setAttribute(HpAlmArtifactHandleSchema.ENTITY_ID,
				Long.parseLong(entity.getFieldValue(targetIdField)));
		return ArtifactLink.create(builder.create());
	}

}
