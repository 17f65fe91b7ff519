/*
 * Runs a stored work item query chosen through the favorite-query field. The selected option's id
 * is parsed as a GUID, the matching stored query is fetched from the work item client and run, and
 * the base class's collectSearchResults handles the resulting collection.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.microsoft.tfs.core.clients.workitem.query.WorkItemCollection;
import com.microsoft.tfs.util.GUID;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;

import javax.inject.Inject;

public class TfsFavoriteQuerySearchArtifactOperation extends TfsSearchArtifactOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	@Blocking
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		// The id is the GUID string set as the option value when the favorite-query options were
		// listed.
		String queryId = searchDefinition.getAttributeChecked(TfsSearchFields.FAVORITE_QUERY).getId();
		WorkItemCollection results = runFavoriteQuery(queryId);
		collectSearchResults(searchDefinition, visitor, results);
	}

	private WorkItemCollection runFavoriteQuery(String queryGuid) {
		return tfs.get().getWorkItemClient().getStoredQuery(new GUID(queryGuid)).runQuery();
	}

}
