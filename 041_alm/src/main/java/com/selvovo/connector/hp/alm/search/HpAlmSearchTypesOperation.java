/*
 * Declares the HP ALM search types as shared constants and lists them for the platform. COLLECTION
 * and FORMATTED_ID are also tagged with standard search types. The binder uses these same
 * constants to attach definitions and operations, so each listed type needs a matching binding.
 */
package com.selvovo.connector.hp.alm.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;

import java.util.List;

public class HpAlmSearchTypesOperation extends ListArtifactSearchTypesOperation {
	/**
	 * The first argument of SearchType.create is the identifier, followed by the label and the
	 * description.
	 */
	public final static SearchType COLLECTION = SearchType.create("scope", "Artifact Scope",
			"Searches by artifact scope. i.e. All artifacts of a given type and sub-type, in a given project",
			StandardSearchType.COLLECTION);
	public final static SearchType FAVORITES = SearchType.create("favorites", "Favorites",
			"Searches for artifacts using a favorite search.");
	public final static SearchType TEST_CONFIG_BY_REQUIREMENT_FAVORITES = SearchType.create("tsc_req_favorites",
			"Test Configurations By Requirement",
			"Searches for Test Configuration artifacts using a favorite requirements search.");
	public final static SearchType SEARCH_BY_TIME = SearchType.create("search_since", "Created/Modified Since",
			"Only include artifacts created/modified in the specified time period.");
	public final static SearchType FORMATTED_ID = SearchType.create("formatted-id-search", "Search by Formatted ID",
			"Return artifacts with a given Formatted ID.", StandardSearchType.FORMATTED_ID);
	public final static SearchType SERVER_QUERY_LANGUAGE = SearchType.create("server-query-language",
			"Server Query Language",
			"Return artifacts of a specific type that meet the criteria defined by a given query string.");

	@Blocking
	@Override
	protected List<SearchType> listSearchTypes() {
		// The list order is the order in which the types are offered.
		// TEST_CONFIG_BY_REQUIREMENT_FAVORITES comes last even though it is declared third.
		return ImmutableList.of(COLLECTION, FAVORITES, SEARCH_BY_TIME, FORMATTED_ID, SERVER_QUERY_LANGUAGE,
				TEST_CONFIG_BY_REQUIREMENT_FAVORITES);
	}
}
