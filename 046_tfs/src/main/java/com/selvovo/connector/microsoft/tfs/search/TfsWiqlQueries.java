/*
 * Builds WIQL statement strings from a search definition. Every statement selects project, id,
 * title and revision from work items. It is filtered either by a single work item id or by project
 * and type, newest changes first. A static check rejects favourite queries that the search cannot
 * run.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class TfsWiqlQueries {

	/**
	 * Built once at class load and shared by all instances.
	 */
	private static final String BASE_STATEMENT = buildBaseStatement();

	private static String buildBaseStatement() {
		return MessageFormat.format("SELECT [{0}], [{1}], [{2}], [{3}] FROM workitems", "System.TeamProject",
				"System.Id", "System.Title", "System.Rev");
	}

	private final SearchDefinition searchDefinition;

	public TfsWiqlQueries(SearchDefinition searchDefinition) {
		this.searchDefinition = searchDefinition;
	}

	public String getFormattedIdSearchWiqlStatement() {
		String formattedId = searchDefinition.getAttributeChecked(TfsSearchFields.SEARCH_ID);
		// parseLong checks the value is numeric and normalizes it, so " 0042 " becomes "42".
		// Non-numeric input throws NumberFormatException. Passing a String also stops
		// MessageFormat from adding locale grouping, as in 12,345.
		String workItemId = String.valueOf(Long.parseLong(formattedId.trim()));
		return MessageFormat.format("{0} WHERE [{1}] = {2}", BASE_STATEMENT, "System.Id", workItemId);
	}

	public String getCollectionSearchWiqlStatement() {
		ValueWithLabel project = searchDefinition.getAttributeChecked(TfsSearchFields.PROJECT);
		ValueWithLabel type = searchDefinition.getAttributeChecked(TfsSearchFields.TYPE);
		// Labels are compared as quoted strings. Example: WHERE [<project id>] = "Demo" AND [<type
		// id>] = "Bug" ORDER BY [System.ChangedDate] DESC.
		return MessageFormat.format("{0} WHERE [{1}] = \"{2}\" AND [{3}] = \"{4}\" ORDER BY [{5}] DESC",
				BASE_STATEMENT, TfsSearchFields.PROJECT.getIdentity(), project.getLabel(),
				TfsSearchFields.TYPE.getIdentity(), type.getLabel(), "System.ChangedDate");
	}

	/**
	 * A null query counts as supported, so only text containing the marker is rejected.
	 */
	public static boolean isSupportedFavoriteQueryWiql(@Nullable String wiql) {
		// queries using ReturnMatchingChildren are not supported
		return wiql == null || !wiql.contains("ReturnMatchingChildren");
	}
}
