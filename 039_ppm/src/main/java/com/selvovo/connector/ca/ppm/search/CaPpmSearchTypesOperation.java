/*
 * Declares the six search types this connector offers for artifact searches and returns them as
 * one immutable list. Two are tied to standard search kinds (collection and formatted ID). The
 * other four are connector-specific and mostly restrict results to objects modified within a
 * chosen time span.
 */
package com.selvovo.connector.ca.ppm.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;

import java.util.List;

/**
 * Provides search types for use with searchArtifacts.
 */
public class CaPpmSearchTypesOperation extends ListArtifactSearchTypesOperation {

    /**
     * Only this type and FORMATTED_ID_SEARCH carry a StandardSearchType; the other four are
     * created without one.
     */
    public static final SearchType SCOPE_SEARCH = SearchType.create("scope-search", "Search by Type",
            "Searches for all objects of the selected type.", StandardSearchType.COLLECTION);
    public static final SearchType SCOPE_SINCE_SEARCH = SearchType.create("scope-since-search",
            "Search by Type and Date",
            "Searches for all objects of the selected type that have been modified within a specified time span.");

    public static final SearchType PROJECT_SEARCH = SearchType.create("project-search", "Search Tasks by Project",
            "Searches for tasks in the selected projects that have been modified within a specified time span.");
    public static final SearchType INCIDENT_SEARCH = SearchType.create("incident-search",
            "Search Incidents by Category",
            "Searches for incidents within the selected categories that have been modified within a specified time span.");
    public static final SearchType SUBOBJECT_SEARCH = SearchType.create("sub-object-search",
            "Search Sub-Objects by Type",
            "Searches for sub-objects of the selected type that have been modified within a specified time span.");
    public static final SearchType FORMATTED_ID_SEARCH = SearchType.create("id-search", "Search by ID",
            "Search all supported objects by ID.", StandardSearchType.FORMATTED_ID);

    @Override
    protected List<SearchType> listSearchTypes() {
        // The list order differs from declaration order: project, incident and sub-object searches
        // come first, and the two scope searches come last.
        return ImmutableList.of(PROJECT_SEARCH, INCIDENT_SEARCH, SUBOBJECT_SEARCH, FORMATTED_ID_SEARCH, SCOPE_SEARCH,
                SCOPE_SINCE_SEARCH);
    }
}
