/*
 * Runs a search for one entity type, optionally narrowed to a subtype, restricted to entities
 * created or modified within the chosen periods. getUrlBuilder turns the two period options into
 * ">=" date filters on an ALM query string. performSearch sends the resulting URL through the
 * paged REST client to the shared page visitor.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.HpAlmQueryString;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.options.HpAlmListSearchByTimeOptionsOperation;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmArtifactSearchByTimeOperation extends HpAlmAbstractSearchOperation {

	/**
	 * Creation date field used for every entity type except test-set.
	 */
	private static final String GENERIC_ENTITY_CREATION_DATE = "creation-time";
	/**
	 * Creation date field used when the type id is "test-set"; getCreationDateField picks between
	 * the two.
	 */
	private static final String TEST_SET_CREATION_DATE = "open-date";

	@Override
	@Blocking
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		// subType may be null
		ValueWithLabel subType = searchDefinition.getAttribute(HpAlmFieldTemplates.SUB_TYPE);
		ValueWithLabel createdSinceOption = searchDefinition
				.getAttributeChecked(HpAlmArtifactSearchByTimeDefinition.CREATED_SINCE);
		ValueWithLabel modifiedSinceOption = searchDefinition
				.getAttributeChecked(HpAlmArtifactSearchByTimeDefinition.MODIFIED_SINCE);

		String revisionFieldId = getRevisionFieldApiName(searchDefinition);

		HpAlmPagedUrlBuilder urlBuilder = getUrlBuilder(searchDefinition, revisionFieldId,
				getType(searchDefinition), subType, createdSinceOption, modifiedSinceOption);

		client.doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
				entitiesPageVisitor(visitor, revisionFieldId, searchDefinition));
	}

	/**
	 * Starts from a query that selects the type and optional subtype, then appends zero, one or
	 * two date filters. If both options equal ANY_TIME, the query holds only the type constraint.
	 */
	private HpAlmPagedUrlBuilder getUrlBuilder(SearchDefinition searchDefinition, String revisionFieldId,
			ValueWithLabel type, @Nullable ValueWithLabel subType, ValueWithLabel createdSinceOption,
			ValueWithLabel modifiedSinceOption) {
		HpAlmQueryString almQuery = HpAlmPagedUrlBuilder.createSubTypeQuery(type, subType);

		// now for the added date constraints
		// both attributes are required, so should be present
		if (!createdSinceOption.equals(HpAlmListSearchByTimeOptionsOperation.ANY_TIME)) {
			// For a test-set search the filter goes on open-date; for any other type it goes on
			// creation-time. The value is ">=" followed by the date from getCreatedSearchDate,
			// formatted by almFormattedDateString.
			almQuery.addFilter(getCreationDateField(type.getId()), ">="
					+ HpAlmEntity.almFormattedDateString(
							HpAlmListSearchByTimeOptionsOperation.getCreatedSearchDate(createdSinceOption)));
		}
		if (!modifiedSinceOption.equals(HpAlmListSearchByTimeOptionsOperation.ANY_TIME)) {
			// The last-modified field name is derived from the type and the revision field id, so
			// it relies on the same revision field resolved in performSearch.
			almQuery.addFilter(
					HpAlmPagedUrlBuilder.getLastModifiedId(type, revisionFieldId), ">=" + HpAlmEntity
							.almFormattedDateString(HpAlmListSearchByTimeOptionsOperation
									.getLastModifiedSearchDate(modifiedSinceOption)));
		}

		// The finished query is serialized and passed as the query argument of the same builder
		// factory the query search uses.
		return HpAlmPagedUrlBuilder.createSearchBuilder(searchDefinition, type, revisionFieldId, almQuery.toString());
	}

	/**
	 * Calling equals on the literal means a null type id falls through to creation-time instead of
	 * throwing.
	 */
	private String getCreationDateField(String typeId) {
		if ("test-set".equals(typeId)) {
			return TEST_SET_CREATION_DATE;
		}
		return GENERIC_ENTITY_CREATION_DATE;
	}

}
