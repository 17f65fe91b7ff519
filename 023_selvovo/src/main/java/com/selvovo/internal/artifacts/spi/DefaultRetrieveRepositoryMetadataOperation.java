package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.types.RepositoryMetadata;

/**
 * Fallback used when no repository metadata operation is bound.
 */
public class DefaultRetrieveRepositoryMetadataOperation extends
        RetrieveRepositoryMetadataOperation {

    /**
     * Default implementation returns the metadata built by {@link #newBuilder()} without further values.
     */
    @Override
    protected RepositoryMetadata retrieveMetadata(ArtifactRepository inputRepository) {
        // inputRepository is never read, so every repository gets the same metadata with the
        // builder's defaults.
        return newBuilder().create();
    }
}
