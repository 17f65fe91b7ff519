/*
 * Runs a query string built by a subclass through the TFS SDK work item client and passes the
 * matching work items to the visitor. Subclasses supply getQuery and getSearchFields. If the
 * client rejects the query text, the failure becomes a ValidationException whose error is attached
 * to those fields.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.microsoft.tfs.core.clients.workitem.query.InvalidQueryTextException;
import com.microsoft.tfs.core.clients.workitem.query.WorkItemCollection;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

/**
 * Perform a search using a simple query string.
 */
abstract class TfsQueryStringSearchArtifactOperation extends TfsSearchArtifactWithoutRestOperation {

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		try {
			String query = getQuery(searchDefinition);
			// The context from getQueryContext is null when the search schema has no project
			// field; it is passed to the query call unchanged.
			WorkItemCollection results = tfs.get().getWorkItemClient()
					.query(query, getQueryContext(searchDefinition));

			acceptWorkItemCollection(results, searchDefinition, visitor);
		} catch (InvalidQueryTextException e) {
			ValidationStatus status = new ValidationStatus();
			status.addError(e.getMessage(), e, getSearchFields());
			throw new ValidationException(status);
		}
	}

	/**
	 * The fields which may contain the reason for an invalid query
	 */
	protected abstract Field<?>[] getSearchFields();

	protected abstract String getQuery(SearchDefinition searchDefinition);

}
