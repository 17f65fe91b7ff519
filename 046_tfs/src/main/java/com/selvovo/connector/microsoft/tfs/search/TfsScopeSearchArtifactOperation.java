/*
 * Searches work items by team project and work item type. It appends equality conditions on both
 * labels to the base class's partial WIQL prefix, orders the query newest-changed first, runs it,
 * and hands the results to collectSearchResults.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.microsoft.tfs.core.clients.workitem.query.WorkItemCollection;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;

import javax.inject.Inject;

public class TfsScopeSearchArtifactOperation extends TfsSearchArtifactOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	@Blocking
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		ValueWithLabel project = searchDefinition.getAttributeChecked(TfsSearchFields.PROJECT);
		ValueWithLabel type = searchDefinition.getAttributeChecked(TfsSearchFields.TYPE);

		StringBuilder query = getPartialWorkitemWiqlPrefix();
		query.append(TfsSearchFields.PROJECT.getIdentity()).append("=");
		// The filter uses the option's label, not its value, so it compares against the display
		// name.
		query.append(quoteWiqlString(project.getLabel())).append(" and ");
		query.append(TfsSearchFields.TYPE.getIdentity()).append("=");
		query.append(quoteWiqlString(type.getLabel())).append(" ");
		// Sorting by changed date descending puts the most recently modified work items first.
		query.append("order by System.ChangedDate desc");

		WorkItemCollection results = tfs.get().getWorkItemClient().query(query.toString());
		collectSearchResults(searchDefinition, visitor, results);
	}

	private static String quoteWiqlString(String value) {
		// Embedded double quotes are doubled inside the quoted literal, so a label My "X" becomes
		// "My ""X""".
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}

}
