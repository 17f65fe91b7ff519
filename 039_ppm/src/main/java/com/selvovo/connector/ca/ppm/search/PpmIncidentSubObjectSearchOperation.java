/*
 * Searches the selected incident sub-object types, running one paged NSQL search per type with the
 * same optional updated-since date. Results therefore arrive grouped by type, in the order of the
 * selection list.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentSubObjectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmIncidentSubObjectQueryBuilder;

import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class PpmIncidentSubObjectSearchOperation extends PpmAbstractSearchOperation {

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		// Computed once before the loop, so every type uses the same cut-off instead of each
		// recomputing it from the current time.
		final Date updatedSince = PpmListSearchSinceOptionsOperation.getSinceDate(searchDefinition);
		for (ValueWithLabel type : getSubObjectTypes(searchDefinition)) {
			PpmNsqlRequest<?> requests = PpmNsqlRequest.withFilter(createSearchFilter(type, updatedSince));
			pagedSearch(visitor, requests, PpmGetIncidentSubObjectResponse.class);
		}
	}

	private PpmQueryFilter createSearchFilter(ValueWithLabel type, @Nullable Date sinceDate) {
		PpmIncidentSubObjectQueryBuilder filterBuilder = PpmIncidentSubObjectQueryBuilder.forSearch(type);
		// Null means "Any time", so no date condition is added.
		if (sinceDate != null) {
			filterBuilder.updatedSince(sinceDate);
		}
		return filterBuilder.toFilter();
	}

	private List<ValueWithLabel> getSubObjectTypes(SearchDefinition searchDefinition) {
		List<ValueWithLabel> types = searchDefinition
				.getAttributeChecked(PpmIncidentSubObjectSearchFields.SUB_OBJECT_TYPES);
		// An empty selection is rejected before any request is sent.
		if (types.isEmpty()) {
			throw new IllegalStateException("Query invalid, at least one sub-object type must be selected.");
		}
		return types;
	}
}
