/*
 * Builds repository metadata whose only filled-in value is the server version. That value is read
 * from the shared repository state under the server-version key defined by the repository state
 * operation, so the state must already be populated. The repository argument is not used.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.types.RepositoryMetadataBuilder;
import com.selvovo.connector.ibm.jazz.jts.JazzRetrieveRepositoryStateOperation;

import com.selvovo.artifacts.spi.repository.RepositoryState;

import javax.inject.Inject;

public class RrcRetrieveRepositoryMetadataOperation extends RetrieveRepositoryMetadataOperation {

    @Inject
    private RepositoryStateProvider stateProvider;

    @SuppressWarnings({ "boxing", "unchecked" })
    @Override
    protected RepositoryMetadata retrieveMetadata(ArtifactRepository repository) {
        RepositoryMetadataBuilder builder = newBuilder();
        
        RepositoryState stateMapping = stateProvider.get();
        
        String serverVersionNumber = stateMapping
                .get(JazzRetrieveRepositoryStateOperation.SERVER_VERSION_NUMBER);
        builder.setVersion(serverVersionNumber);

        return builder.create();
    }
}
