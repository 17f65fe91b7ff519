/*
 * Narrows AbstractOperation so subclasses also receive the ArtifactService that the connector
 * supplies for the repository of each attempt.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public abstract class ArtifactOperation<T> extends AbstractOperation<T> {

	public ArtifactOperation(BridgeRepositoryConnector connector, TaskRepository repository,
			@Nullable IProgressMonitor progressMonitor) {
		super(connector, repository, progressMonitor);
	}

	protected abstract T execute(ArtifactRepository repository, ArtifactService artifactService);

	@Override
	protected @NonNull
	T execute(ArtifactRepository repository) {
		// The service is looked up again on every attempt, since run() may hand over a freshly
		// built repository after a credential prompt.
		return execute(repository, connector.getArtifactService(repository));

	}

}
