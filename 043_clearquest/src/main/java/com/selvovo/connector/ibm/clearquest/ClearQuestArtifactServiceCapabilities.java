/*
 * Reports to the framework that ClearQuest artifact services lack three optional features. Each
 * override returns false for every schema scope and search type, so callers must not depend on any
 * of them for this connector.
 */
package com.selvovo.connector.ibm.clearquest;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;

public class ClearQuestArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {

    @Override
    protected boolean supportsSubSecondRevisionResolution(ArtifactSchemaScope artifactSchemaScope) {
        return false;
    }

    @Override
    protected boolean supportsStaleArtifactDetection(ArtifactSchemaScope artifactSchemaScope) {
        return false;
    }

    /**
     * Search results therefore carry no promised modification order, so consumers must not assume
     * later entries were changed later.
     */
    @Override
    protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope,
            SearchType searchType) {
        return false;
    }

}
