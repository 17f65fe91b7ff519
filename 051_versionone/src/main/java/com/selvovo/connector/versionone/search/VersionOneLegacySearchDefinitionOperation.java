/*
 * Supplies the search fields for the single legacy search type PLATFORM_COLLECTION: a type field,
 * then a project field. Any other search type is rejected with an exception rather than given an
 * empty list.
 */
package com.selvovo.connector.versionone.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;

import java.util.List;

public class VersionOneLegacySearchDefinitionOperation extends DefineSearchDefinitionOperation {

    /**
     * A COLLECTION-kind search type, and defineSearchDefinition accepts no other; its test is an
     * equals check against this constant.
     */
    public static final SearchType PLATFORM_COLLECTION = SearchType
            .create("platform-collection", "Search by Project and Type",
                    "Searches for artifacts within the given project and type.", StandardSearchType.COLLECTION);

    @Override
    protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
        if (PLATFORM_COLLECTION.equals(searchType)) {
            return ImmutableList.<Field<?>> of(VersionOneSearchFields.SEARCH_TYPE,
                    VersionOneSearchFields.SEARCH_PROJECT);
        } else {
            throw new UnsupportedOperationException("Cannot handle unknown SearchType: " + searchType);
        }
    }
}
