/*
 * Declares each search type this connector offers, with its ID, label and description, and the
 * order in which they are listed. VersionOneSearchOperation compares a definition's search type
 * with these constants to change its behaviour: clearing the project cache, adding the
 * assigned-to-me filter, or taking the formatted-ID URL path.
 */
package com.selvovo.connector.versionone.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;

import java.util.List;

public class VersionOneSearchTypesOperation extends ListArtifactSearchTypesOperation {

    public static final SearchType PROJECT_SPECIFIC = SearchType.create("project-search", "Project-specific search",
            "Searches for artifacts in a single project that have been modified within a specified time span.");
    public static final SearchType RECENT = SearchType.create("recent", "Recently modified",
            "Searches for artifacts in any project that have been modified within a specified time span.");
    /**
     * Selecting this type makes VersionOneSearchOperation filter on the repository's authenticated
     * username.
     */
    public static final SearchType ASSIGNED_TO_ME = SearchType.create("assigned-to-me", "Assigned to me",
            "Searches for artifacts assigned to the authenticated user.");
    public static final SearchType ITERATION = SearchType.create("iteration", "Search by iteration",
            "Searches for artifacts on the specified iteration.");
    /**
     * Shares the label "Search by Type" with HUB_COLLECTION; the two are told apart only by their
     * IDs.
     */
    public static final SearchType SCOPE = SearchType.create("scope-search", "Search by Type",
            "Searches for artifacts with a given type.");
    /**
     * Linked to the standard formatted-ID search type, and the one search type for which
     * VersionOneSearchOperation takes the asset type from the formatted ID.
     */
    public static final SearchType FORMATTED_ID_SEARCH = SearchType.create("id-search", "Search by ID",
            "Search artifacts by ID.", StandardSearchType.FORMATTED_ID);
    public static final SearchType QUERY_LANGUAGE = SearchType.create("server-query-language", "By server query language",
            "Searches for artifacts of a specific type that meet the criteria defined by a given URL query.");
    public static final SearchType LEGACY_COLLECTION = SearchType.create("collection-search", "Search by Legacy Collection",
            "Searches for artifacts within a given collection.");
    /**
     * Linked to the standard collection search type. Running it clears the cached project list
     * before the query.
     */
    public static final SearchType HUB_COLLECTION = SearchType.create("platform-collection", "Search by Type",
            "Searches for artifacts for a given type.", StandardSearchType.COLLECTION);

    @Override
    protected List<SearchType> listSearchTypes() {
        // The order of this list is the order in which the search types are offered.
        return ImmutableList.of(PROJECT_SPECIFIC, RECENT, ASSIGNED_TO_ME, ITERATION, SCOPE, FORMATTED_ID_SEARCH, 
                QUERY_LANGUAGE, LEGACY_COLLECTION, HUB_COLLECTION);
    }
}
