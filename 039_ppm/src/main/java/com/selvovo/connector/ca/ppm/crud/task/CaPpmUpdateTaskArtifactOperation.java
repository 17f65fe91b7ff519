/*
 * Update operation applied only to artifacts that CaPpmIsTask accepts. Existence is checked with a
 * partial SEARCH fetch, which throws when the task is missing. The write is handed to
 * CaPpmTaskWriter.updateArtifact, using the inherited client, service, auth state and options plus
 * the injected repository and repository state, and update verification is requested.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractUpdateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import javax.inject.Inject;

@ConditionalOperation(CaPpmIsTask.class)
public class CaPpmUpdateTaskArtifactOperation extends CaPpmAbstractUpdateArtifactOperation {

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider repoState;

    @Override
    protected CaPpmGenericObjectRecord fetchPartialArtifact(ArtifactHandle handle) {
        return new CaPpmTasksFetcher(soapClient, authState).fetchPartialTaskChecked(handle);
    }

    @Override
    protected void writeArtifact(ArtifactDelta delta) {
        new CaPpmTaskWriter(soapClient, service, repository, authState, repoState, optionsProvider)
                .updateArtifact(delta);
    }

    @Override
    protected boolean needsUpdateVerification() {
        return true;
    }

}
