/*
 * Publishes the two search types this connector supports: listing a repository's artifacts, and
 * fetching one artifact by its number. The binder reuses these constants to attach operations and
 * definitions.
 */
package com.selvovo.connector.github.issues.artifact.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;

import java.util.List;

public class GithubListArtifactSearchTypesOperation extends ListArtifactSearchTypesOperation {

    public static final SearchType SEARCH_TYPE_FORMATTED_ID =
            SearchType.create("artifactnumber", "Query by artifact number",
                    "Return a specific artifact within a GitHub repository.", StandardSearchType.FORMATTED_ID);

    public static final SearchType SEARCH_TYPE_REPOSITORY = SearchType.create("repository",
            "Query by GitHub repository", "Return all artifacts within a GitHub repository.",
            StandardSearchType.COLLECTION);

    @Override
    protected List<SearchType> listSearchTypes() {
        // Repository search is listed first and formatted-ID search second.
        return ImmutableList.of(SEARCH_TYPE_REPOSITORY, SEARCH_TYPE_FORMATTED_ID);
    }
}
