package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;

/**
 * Static type for results visitors required by {@link SearchArtifactOperation}
 * 
 */
public abstract class PartialArtifactSearchResultVisitor implements SearchArtifactOperation.SearchResultVisitor {

    /**
     * Receives a partial artifact from the search result.
     */
    public abstract void accept(PartialArtifact artifact);

}
