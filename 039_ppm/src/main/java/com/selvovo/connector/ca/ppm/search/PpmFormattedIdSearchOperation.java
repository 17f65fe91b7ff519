/*
 * Looks up one formatted ID across tasks, incidents and every incident sub-object type, running a
 * separate paged NSQL search for each kind and sending all hits to the same visitor. Tasks are
 * matched on external task ID, incidents on tracking ID and sub-objects on external ID. The
 * searches run one after another, so results arrive grouped in that order, and one ID can match
 * objects of several kinds.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmTaskQueryBuilder;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentSubObjectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmIncidentQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmIncidentSubObjectQueryBuilder;
import com.selvovo.connector.ca.ppm.schema.PpmIncidentSubObject;

import javax.inject.Inject;

public class PpmFormattedIdSearchOperation extends PpmAbstractSearchOperation {

	@Inject
	private ArtifactService service;

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		// The ID is read once and passed unchanged to all three searches.
		String formattedId = searchDefinition.getAttributeChecked(PpmSearchFields.SEARCH_ID);
		searchTasks(formattedId, visitor);
		searchIncidents(formattedId, visitor);
		searchAllIncidentSubObjectTypes(formattedId, visitor);
	}

	private void searchTasks(String formattedId, SearchResultVisitor visitor) {
		// Matches tasks on their external task ID.
		PpmTaskQueryBuilder builder = PpmTaskQueryBuilder.forSearch();
		builder.externalTaskId(formattedId);
		PpmNsqlRequest<?> request = PpmNsqlRequest.withFilter(builder.toFilter());
		pagedSearch(visitor, request, PpmGetTaskResponse.class);
	}

	private void searchIncidents(String formattedId, SearchResultVisitor visitor) {
		PpmIncidentQueryFilter filter = new PpmIncidentQueryFilter(NsqlQueryType.SEARCH);
		// Incidents are matched on tracking ID rather than an external ID field.
		filter.setTrackingId(formattedId);
		PpmNsqlRequest<?> request = PpmNsqlRequest.withFilter(filter);
		pagedSearch(visitor, request, PpmGetIncidentsResponse.class);
	}

	/**
	 * Sub-object types are not fixed: they come from the type options the artifact service lists,
	 * keeping only those PpmIncidentSubObject recognizes. One paged search runs per matching type,
	 * and if none match, no sub-object search runs.
	 */
	private void searchAllIncidentSubObjectTypes(String formattedId, SearchResultVisitor visitor) {
		final Entity typeLookupEntity = arbitraryEntityWithTypeField();
		final Field<ValueWithLabel> typeField = typeLookupEntity.getSchema().getFieldChecked(ArtifactFields.TYPE);
		for (final ValueWithLabel type : service.listOptions(arbitraryEntityWithTypeField(), typeField)) {
			if (PpmIncidentSubObject.isTypeOf(type)) {
				searchIncidentSubObjectType(formattedId, type, visitor);
			}
		}
	}

	private void searchIncidentSubObjectType(String formattedId, ValueWithLabel type, SearchResultVisitor visitor) {
		// The builder is scoped to a single type, since each sub-object type is queried
		// separately.
		PpmIncidentSubObjectQueryBuilder builder = PpmIncidentSubObjectQueryBuilder.forSearch(type);
		builder.externalId(formattedId);
		PpmNsqlRequest<?> request = PpmNsqlRequest.withFilter(builder.toFilter());
		pagedSearch(visitor, request, PpmGetIncidentSubObjectResponse.class);
	}

}
