package com.selvovo.internal.artifacts.bridge.connector;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.RepositoryService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Operation that can be performed on a repository. This command will ensure that the repository has been configured and
 * that there is an up-to-date instance of the repository connector.
 * 
 */
public abstract class RepositoryOperation<T> extends AbstractOperation<T> {

    /**
     * Receives the repository service that the connector holds for the configured repository.
     */
    protected abstract T execute(ArtifactRepository artifactRepository, RepositoryService repositoryService);

    public RepositoryOperation(BridgeRepositoryConnector connector, TaskRepository repository,
            @Nullable IProgressMonitor progressMonitor) {
        super(connector, repository, progressMonitor);
    }

    @Override
    @NonNull
    protected T execute(ArtifactRepository artifactRepository) {
        // Binds the connector's repository service for this repository before handing off to the
        // subclass.
        return execute(artifactRepository, connector.getRepositoryService(artifactRepository));
    }
}
