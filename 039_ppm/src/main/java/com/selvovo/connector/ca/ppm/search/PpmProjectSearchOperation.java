/*
 * Searches tasks as a single paged NSQL task search, with an optional project filter and an
 * optional updated-since date, both taken from the search definition.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmTaskQueryBuilder;

import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Operation to perform searches for tasks on the PPM platform.
 */

public class PpmProjectSearchOperation extends PpmAbstractSearchOperation {

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		PpmNsqlRequest<?> getTasksRequest = PpmNsqlRequest.withFilter(createSearchFilter(searchDefinition).toFilter());
		pagedSearch(visitor, getTasksRequest, PpmGetTaskResponse.class);
	}

	private PpmTaskQueryBuilder createSearchFilter(SearchDefinition searchDefinition) {
		PpmTaskQueryBuilder filterBuilder = PpmTaskQueryBuilder.forSearch();
		List<ValueWithLabel> projects = getProjects(searchDefinition);
		// A null project list leaves the project filter off.
		if (projects != null) {
			filterBuilder.projects(projects);
		}
		Date updatedSince = PpmListSearchSinceOptionsOperation.getSinceDate(searchDefinition);
		// "Any time" gives null, so no date condition is added.
		if (updatedSince != null) {
			filterBuilder.updatedSince(updatedSince);
		}
		return filterBuilder;
	}

	private @Nullable
	List<ValueWithLabel> getProjects(SearchDefinition searchDefinition) {
		// getAttribute is used instead of getAttributeChecked because a missing project list is
		// allowed and means no project filter. Only an explicitly empty list is rejected: absent
		// gives null and no filter, while [] throws IllegalStateException.
		List<ValueWithLabel> projects = (List<ValueWithLabel>) searchDefinition
				.getAttribute(PpmSearchFields.SEARCH_PROJECTS);
		if (projects == null) {
			return null;
		} else if (projects.isEmpty()) {
			throw new IllegalStateException("Query invalid, at least one project must be selected.");
		}
		return projects;
	}
}
