/*
 * Reports repository metadata for ALM, made up only of the server version.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.types.RepositoryMetadataBuilder;

import javax.inject.Inject;

public class HpAlmRetrieveRepositoryMetadataOperation extends RetrieveRepositoryMetadataOperation {

    /**
     * Injected state handed to HpAlmVersion to obtain the version.
     */
    @Inject
    private RepositoryStateProvider stateProvider;

    @Override
    protected RepositoryMetadata retrieveMetadata(ArtifactRepository repository) {
        RepositoryMetadataBuilder builder = newBuilder();
        // The version is stored in the metadata as its toString form.
        builder.setVersion(HpAlmVersion.get(stateProvider).toString());
        return builder.create();
    }
}
