/*
 * Reports repository metadata whose only set value is the server version string. That string is
 * read from the shared repository state, where RtcRetrieveRepositoryStateOperation stores it under
 * SERVER_VERSION_STRING, so the result depends on that state having been retrieved first.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.types.RepositoryMetadataBuilder;

import javax.inject.Inject;

public class RtcRetrieveRepositoryMetadataOperation extends RetrieveRepositoryMetadataOperation {

    @Inject
    private RepositoryStateProvider stateProvider;

    @Override
    protected RepositoryMetadata retrieveMetadata(ArtifactRepository repository) {
        RepositoryMetadataBuilder builder = newBuilder();
        builder.setVersion(stateProvider.get().get(RtcRetrieveRepositoryStateOperation.SERVER_VERSION_STRING));
        return builder.create();
    }
}
