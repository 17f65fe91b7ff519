/*
 * Declares three search types, in this order: saved query, project and type, and formatted ID. The
 * last two are tied to the standard collection and formatted-ID kinds, while the query type has no
 * standard kind.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;

import java.util.Arrays;
import java.util.List;

public class RtcListSearchTypesOperation extends ListArtifactSearchTypesOperation {

    public static final SearchType SEARCH_TYPE_PREDEFINED_QUERY = SearchType.create("query", "Query",
            "Searches for artifacts based on a predefined query.");

    public static final SearchType SEARCH_TYPE_SCOPE = SearchType.create("artifactScope", "Project and Type",
            "Searches for artifacts based on project and type.", StandardSearchType.COLLECTION);

    public static final SearchType SEARCH_TYPE_FORMATTED_ID = SearchType.create("formattedId", "Formatted ID",
            "Searches for artifacts based on their identifiers.", StandardSearchType.FORMATTED_ID);

    @Override
    protected List<SearchType> listSearchTypes() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(SEARCH_TYPE_PREDEFINED_QUERY, SEARCH_TYPE_SCOPE, SEARCH_TYPE_FORMATTED_ID);
    }

}
