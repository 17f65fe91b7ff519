/*
 * Searches incidents updated after the chosen 'since' date and limited to the selected categories,
 * as one paged NSQL search whose results reach the visitor through the base class.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.PpmValueWithLabelValueConverter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmIncidentQueryFilter;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PpmIncidentSearchOperation extends PpmAbstractSearchOperation {

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		PpmIncidentQueryFilter filter = new PpmIncidentQueryFilter(NsqlQueryType.SEARCH);
		// getSinceDate returns null for "Any time", and the filter receives that value as it is.
		filter.setLastUpdatedAfter(PpmListSearchSinceOptionsOperation.getSinceDate(searchDefinition));
		filter.filterCategories(getCategoryCodes(searchDefinition));
		pagedSearch(visitor, PpmNsqlRequest.withFilter(filter), PpmGetIncidentsResponse.class);
	}

	/**
	 * Converts each selected category option into its XOG code through the incident category
	 * field. The set collapses duplicates, so two options that convert to the same code give one
	 * entry.
	 */
	private Collection<String> getCategoryCodes(SearchDefinition searchDefinition) {
		List<ValueWithLabel> categoryOptions = searchDefinition
				.getAttributeChecked(PpmSearchFields.SEARCH_INCIDENT_CATEGORIES);
		Set<String> categoryIds = new HashSet<String>();
		for (ValueWithLabel option : categoryOptions) {
			String categoryCode = PpmValueWithLabelValueConverter.convertToXog(option, PpmIncident.category().create());
			categoryIds.add(categoryCode);
		}
		return categoryIds;
	}
}
