/*
 * Fluent builder around one PpmIncidentSubObjectQueryFilter. A factory picks retrieve or search,
 * and the query id comes from the id of the sub-object type. Each chained method sets one filter
 * field, and toFilter hands out that same filter instance.
 */
package com.selvovo.connector.ca.ppm.model.nsql.incident;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.PpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.schema.PpmIncidentSubObject;

import java.util.Date;

public class PpmIncidentSubObjectQueryBuilder {
	private final PpmIncidentSubObjectQueryFilter filter;

	/**
	 * Builds the query id from subObjectType.getId() with the RETRIEVE type.
	 */
	public static PpmIncidentSubObjectQueryBuilder forRetrieve(ValueWithLabel subObjectType) {
		return new PpmIncidentSubObjectQueryBuilder(subObjectType, NsqlQueryType.RETRIEVE);
	}

	public static PpmIncidentSubObjectQueryBuilder forSearch(ValueWithLabel subObjectType) {
		return new PpmIncidentSubObjectQueryBuilder(subObjectType, NsqlQueryType.SEARCH);
	}

	private PpmIncidentSubObjectQueryBuilder(ValueWithLabel subObjectType, NsqlQueryType queryType) {
		NsqlQueryId queryId = NsqlQueryId.forObjectCode(subObjectType.getId(), queryType);
		this.filter = new PpmIncidentSubObjectQueryFilter(queryId);
	}

	/**
	 * Returns the live filter, not a copy, so later builder calls still change it.
	 */
	public PpmIncidentSubObjectQueryFilter toFilter() {
		return filter;
	}

	public PpmIncidentSubObjectQueryBuilder internalId(long internalId) {
		filter.setInternalId(internalId);
		return this;
	}

	public PpmIncidentSubObjectQueryBuilder externalId(String externalId) {
		filter.setExternalId(externalId);
		return this;
	}

	/**
	 * Only return incident sub-objects whose parent is the incident with id = incidentInternalId
	 */
	public PpmIncidentSubObjectQueryBuilder incidentInternalId(Long incidentInternalId) {
		// String concatenation turns a null id into the text "null" instead of leaving the field
		// unset.
		filter.setParentInstanceId("" + incidentInternalId);
		return this;
	}

	public PpmIncidentSubObjectQueryBuilder updatedSince(Date date) {
		// Formats the date using the sub-object's own last-updated field definition.
		String xmlDate = PpmDateTimeValueConverter.dateToXogString(PpmIncidentSubObject.lastUpdatedDate().create(),
				date);
		filter.setLastUpdatedAfter(xmlDate);
		return this;
	}
}
