/*
 * Declares the four search types the ALM connector offers and lists which are available for the
 * current connection. Scope, favorites and time-based search are always listed. The
 * test-configuration-by-requirement search is listed only when the authenticated repository is not
 * identified as ALM 11.00. The binder matches on these same constants to choose the classes for
 * each type.
 */
package com.selvovo.connector.hp.alm.search;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.hp.alm.AlmRepositoryVersions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AlmSearchTypesOperation extends ListArtifactSearchTypesOperation {

	/**
	 * SCOPE is the only type here linked to a standard search type, the schema scope.
	 */
	public static final SearchType SCOPE = SearchType.create("scope", "Artifact Scope",
			"Searches by artifact scope. i.e. All artifacts of a given type and sub-type, in a given project",
			StandardSearchType.SCHEMA_SCOPE);
	public static final SearchType FAVORITES = SearchType.create("favorites", "Favorites",
			"Searches for artifacts using a favorite search.");

	/**
	 * Search to find all test configurations for the given favorite requirements search. Only listed when the
	 * repository is not ALM 11.00.
	 */
	public static final SearchType TEST_CONFIG_BY_REQUIREMENT_FAVORITES = SearchType.create(
			"tsc_req_favorites",
			"Test Configurations By Requirement",
			"Searches for Test Configuration artifacts using a favorite requirements search.");

	public static final SearchType SEARCH_BY_TIME = SearchType.create("search_since", "Created/Modified Since",
			"Only include artifacts created/modified in the specified time period.");

	/**
	 * Injected, and listSearchTypes reads it to check the repository version, so it must be set
	 * before that call.
	 */
	@Inject
	protected AuthenticationStateProvider authProvider;

	@Override
	@Blocking
	protected List<SearchType> listSearchTypes() {
		// The list order is SCOPE, FAVORITES, SEARCH_BY_TIME, and the test-configuration search is
		// appended after them when it applies.
		ArrayList<SearchType> searchTypes = Lists.newArrayList(SCOPE, FAVORITES, SEARCH_BY_TIME);

		// A repository reported as ALM 11.00 gets three types; any other gets four.
		if (!AlmRepositoryVersions.isAlm11_00(authProvider)) {
			searchTypes.add(TEST_CONFIG_BY_REQUIREMENT_FAVORITES);
		}

		// Returns an immutable copy, so callers cannot add or remove types from the result.
		return ImmutableList.copyOf(searchTypes);
	}
}
