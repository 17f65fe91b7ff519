/*
 * Declares the five search types this connector offers, each with an identity, a display name and
 * a description, and returns them from listSearchTypes. The same constants serve as the keys under
 * which PpmSearchArtifactOperationBinderOperation binds each type's definition and operation
 * classes.
 */
package com.selvovo.connector.ca.ppm.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;

import java.util.List;

/**
 * Operation used to declare all supported search operations.
 * 
 */
public class PpmSearchTypesOperation extends ListArtifactSearchTypesOperation {

    /**
     * Tagged StandardSearchType.SCHEMA_SCOPE; besides this one, only the ID search carries a
     * standard tag.
     */
    public static final SearchType SCOPE_SEARCH = SearchType.create("scope-search", "Search by Type",
            "Searches for all objects of the selected type.", StandardSearchType.SCHEMA_SCOPE);

    public static final SearchType PROJECT_SEARCH = SearchType.create("project-search", "Search Tasks by Project",
            "Searches for tasks in the selected projects that have been modified within a specified time span.");
    public static final SearchType INCIDENT_SEARCH = SearchType.create("incident-search",
            "Search Incidents by Category",
            "Searches for incidents within the selected categories that have been modified within a specified time span.");
    public static final SearchType INCIDENT_SUBOBJECT_SEARCH = SearchType
            .create(
                    "sub-object-search",
                    "Search Incident Sub-Objects by Type",
                    "Searches for incident sub-objects of the selected types that have been modified within a specified time span.");

    /**
     * Tagged StandardSearchType.FORMATTED_ID, pairing it with the standard formatted-ID lookup.
     */
    public static final SearchType FORMATTED_ID_SEARCH = SearchType.create("id-search", "Search by ID",
            "Search all supported objects by ID.", StandardSearchType.FORMATTED_ID);

    @Override
    protected List<SearchType> listSearchTypes() {
        // This list order is the order callers receive; the scope search comes last here even
        // though it is declared first.
        return ImmutableList.of(PROJECT_SEARCH, INCIDENT_SEARCH, INCIDENT_SUBOBJECT_SEARCH, FORMATTED_ID_SEARCH,
                SCOPE_SEARCH);
    }

}
