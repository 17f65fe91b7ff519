/*
 * Registers the search operation and the search-definition operation for every search type the
 * injected ArtifactService lists. Each listed type gets both bindings, and a type absent from that
 * list gets neither.
 */
package com.selvovo.connector.versionone.search;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;

import java.util.List;

import javax.inject.Inject;

public class VersionOneSearchArtifactOperationBinderOperation extends SearchArtifactOperationBinderOperation {

    @Inject
    private ArtifactService service;

    @Override
    protected void bind(SearchArtifactOperationBinder binder) {

        // service is field-injected, so bind can only work once injection has filled it in.
        List<SearchType> searchTypes = service.listSearchTypes();

        for (SearchType searchType : searchTypes) {
            binder.bindSearch(VersionOneSearchOperation.class, searchType);
            binder.bindSearchDefinition(VersionOneSearchDefinitionOperation.class, searchType);
        }
    }

}
