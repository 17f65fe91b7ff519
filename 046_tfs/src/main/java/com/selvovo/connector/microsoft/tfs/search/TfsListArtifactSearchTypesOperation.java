/*
 * Publishes the work item search types as constants: favorite queries, ID search and scope search.
 * The ID and scope types are linked to the standard FORMATTED_ID and COLLECTION types, while
 * favorite queries has none. listSearchTypes returns all three in a fixed order.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;

import java.util.Arrays;
import java.util.List;

/**
 * Returns the list of search types supported for work items.
 */
public class TfsListArtifactSearchTypesOperation extends ListArtifactSearchTypesOperation {

	public static final SearchType FAVORITE_QUERIES = SearchType.create("favoriteQueries", "Favorite Queries",
			"Searches for Work Items using a private or shared favorite query.");

	public static final SearchType FORMATTED_ID_SEARCH = SearchType.create("id-search", "Search by ID",
			"Searches for Work Items with a given ID.", StandardSearchType.FORMATTED_ID);

	public static final SearchType COLLECTION_SEARCH = SearchType.create("scope-search", "Search by Scope",
			"Searches for Work Items within a given scope.", StandardSearchType.COLLECTION);

	@Override
	@Blocking
	protected List<SearchType> listSearchTypes() {
		// Arrays.asList returns a fixed-size list, so callers cannot add or remove search types
		// from the result.
		return Arrays.asList(
				FAVORITE_QUERIES,
				FORMATTED_ID_SEARCH,
				COLLECTION_SEARCH);
	}

}
