/*
 * Maps each search type from VersionOneSearchTypesOperation to the ordered fields a user fills in
 * for it. It checks the types one by one with equals and throws UnsupportedOperationException for
 * any type it does not know. Most definitions start with the type field. Where the project field
 * appears alongside since or iteration, it comes first, matching SEARCH_ITERATION's dependency on
 * the project.
 */
package com.selvovo.connector.versionone.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;

import java.util.List;

public class VersionOneSearchDefinitionOperation extends DefineSearchDefinitionOperation {

    @Override
    protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
        if (VersionOneSearchTypesOperation.PROJECT_SPECIFIC.equals(searchType)) {
            return ImmutableList.<Field<?>> of(VersionOneSearchFields.SEARCH_TYPE, VersionOneSearchFields.SEARCH_PROJECT,
                    VersionOneSearchFields.SEARCH_SINCE);
        } else if (VersionOneSearchTypesOperation.RECENT.equals(searchType)) {
            return ImmutableList.<Field<?>> of(VersionOneSearchFields.SEARCH_TYPE, VersionOneSearchFields.SEARCH_SINCE);
        } else if (VersionOneSearchTypesOperation.ASSIGNED_TO_ME.equals(searchType)) {
            return ImmutableList.<Field<?>> of(VersionOneSearchFields.SEARCH_TYPE, VersionOneSearchFields.SEARCH_PROJECT);
        } else if (VersionOneSearchTypesOperation.ITERATION.equals(searchType)) {
            return ImmutableList.<Field<?>> of(VersionOneSearchFields.SEARCH_TYPE, VersionOneSearchFields.SEARCH_PROJECT,
                    VersionOneSearchFields.SEARCH_ITERATION);
        } else if (VersionOneSearchTypesOperation.SCOPE.equals(searchType)) {
            // SCOPE, like HUB_COLLECTION below, asks for the type alone, with no project field.
            return ImmutableList.<Field<?>> of(VersionOneSearchFields.SEARCH_TYPE);
        } else if (VersionOneSearchTypesOperation.LEGACY_COLLECTION.equals(searchType)) {
            return ImmutableList.<Field<?>> of(VersionOneSearchFields.SEARCH_TYPE, VersionOneSearchFields.SEARCH_PROJECT);
        } else if (VersionOneSearchTypesOperation.HUB_COLLECTION.equals(searchType)) {
            return ImmutableList.<Field<?>> of(VersionOneSearchFields.SEARCH_TYPE);
        } else if (VersionOneSearchTypesOperation.FORMATTED_ID_SEARCH.equals(searchType)) {
            // The only definition without SEARCH_TYPE: just the formatted ID is requested.
            return ImmutableList.<Field<?>> of(VersionOneSearchFields.FORMATTED_ID);
        } else if (VersionOneSearchTypesOperation.QUERY_LANGUAGE.equals(searchType)) {
            // Pairs the type with a free-text query string; both fields are required.
            return ImmutableList.<Field<?>> of(VersionOneSearchFields.SEARCH_TYPE, VersionOneSearchFields.QUERY_STRING);
        } else {
            throw new UnsupportedOperationException("Cannot handle unknown SearchType: " + searchType);
        }
    }
}
