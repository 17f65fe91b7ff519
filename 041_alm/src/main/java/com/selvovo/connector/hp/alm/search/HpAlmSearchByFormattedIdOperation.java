/*
 * Fetches a single artifact named by its formatted ID. Both the type id and the entity id are
 * derived from the FORMATTED_ID attribute. The type then fixes the revision field name, and one
 * paged GET filtered on that entity id feeds the result visitor.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.HpAlmQueryString;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactTypes;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

public class HpAlmSearchByFormattedIdOperation extends HpAlmAbstractSearchOperation {
	@Override
	protected void performSearch(final SearchDefinition searchDefinition,
			SearchArtifactOperation.SearchResultVisitor visitor) {

		ValueWithLabel type = lookupType(searchDefinition);
		String revisionFieldId = getRevisionFieldApiName(getDomain(searchDefinition), getProject(searchDefinition),
				type);

		HpAlmPagedUrlBuilder urlBuilder = getUrlBuilder(searchDefinition, revisionFieldId, type);

		client.doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
				entitiesPageVisitor(visitor, revisionFieldId, searchDefinition));
	}

	private ValueWithLabel lookupType(final SearchDefinition searchDefinition) {
		// The type is taken from the formatted ID itself, so the definition needs no separate type
		// attribute.
		String typeId = HpAlmArtifactTypes.typeIdFromFormattedId(getFormattedId(searchDefinition));
		return getType(typeId, searchDefinition);
	}

	private HpAlmPagedUrlBuilder getUrlBuilder(final SearchDefinition searchDefinition, String revisionFieldId,
			ValueWithLabel type) {
		HpAlmQueryString almQuery = new HpAlmQueryString();
		// The operator is part of the value: entity id "42" gives a filter on id with value "=42".
		almQuery.addFilter("id", "=" + getEntityId(searchDefinition));
		return HpAlmPagedUrlBuilder.createSearchBuilder(searchDefinition, type, revisionFieldId, almQuery.toString());
	}

	private String getEntityId(final SearchDefinition searchDefinition) {
		return HpAlmArtifactTypes.entityIdFromFormattedId(getFormattedId(searchDefinition));
	}

	private String getFormattedId(final SearchDefinition searchDefinition) {
		// searchDefinition must define FORMATTED_ID
		return searchDefinition.getAttributeChecked(ArtifactFields.FORMATTED_ID);
	}
}
