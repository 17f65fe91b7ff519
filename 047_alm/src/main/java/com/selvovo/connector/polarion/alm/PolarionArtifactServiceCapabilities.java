/*
 * Reports that search results can come back in modification order, answering true for every schema
 * scope and search type without reading either argument.
 */
package com.selvovo.connector.polarion.alm;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;

public class PolarionArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {

    @Override
    protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope, SearchType searchType) {
        return true;
    }
}
