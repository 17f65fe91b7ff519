/*
 * Finds work items by numeric ID. It trims and parses the SEARCH_ID attribute, appends "ID=n" to
 * the base class's partial WIQL prefix, runs the query, and passes the results to
 * collectSearchResults.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.microsoft.tfs.core.clients.workitem.query.WorkItemCollection;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import javax.inject.Inject;

public class TfsFormattedIdSearchArtifactOperation extends TfsSearchArtifactOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	@Blocking
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		String formattedId = (String) searchDefinition.getAttributeChecked(TfsSearchFields.SEARCH_ID);
		StringBuilder query = getPartialWorkitemWiqlPrefix();
		// The text is trimmed before parsing, so " 42 " becomes 42. Non-numeric or overflowing
		// text throws NumberFormatException before any query runs.
		query.append(TfsFieldTemplates.ID.getIdentity()).append('=').append(Integer.parseInt(formattedId.trim()));

		WorkItemCollection results = tfs.get().getWorkItemClient().query(query.toString());
		collectSearchResults(searchDefinition, visitor, results);
	}
}
