/*
 * Publishes the three Mingle search types in a fixed immutable list: team favorites,
 * project-specific collection search and formatted ID.
 */
package com.selvovo.connector.thoughtworks.mingle.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;

import java.util.List;

/**
 * Defines the search types.
 * 
 */
public class MingleListSearchTypesOperation extends ListArtifactSearchTypesOperation {

	/**
	 * Unlike the other two, this type is not mapped to a standard search type; its id is the same
	 * string as the favorite field's identity.
	 */
	static final SearchType SEARCH_TYPE_BY_FAVORITE = SearchType.create("team_favorites", "Team Favorites",
			"This will perform a search based on the team favorites for a given project");

	/**
	 * These constants are package-private so the binder can pair them with their definition and
	 * search classes.
	 */
	static final SearchType SEARCH_TYPE_COLLECTION = SearchType.create("project-search", "Project-specific Search",
			"This will perform a search based on the given type and project", StandardSearchType.COLLECTION);

	static final SearchType SEARCH_TYPE_FORMATTED_ID = SearchType.create("formatted-id", "Formatted ID",
			"Searches for artifacts by a specific Formatted ID.", StandardSearchType.FORMATTED_ID);

	
	@Override
	protected List<SearchType> listSearchTypes() {
		return ImmutableList.of(SEARCH_TYPE_BY_FAVORITE, SEARCH_TYPE_COLLECTION, SEARCH_TYPE_FORMATTED_ID);
	}
}
