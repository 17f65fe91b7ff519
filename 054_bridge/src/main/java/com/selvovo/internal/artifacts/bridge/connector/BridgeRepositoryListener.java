/*
 * Invalidates the repository service cache when a bridge task repository is removed or its
 * settings change. URL changes and additions leave the cache untouched. Invalidation happens only
 * for repositories the connector can handle and whose artifact repository validates with OK
 * severity.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.Status;

import org.eclipse.mylyn.tasks.core.IRepositoryListener;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class BridgeRepositoryListener implements IRepositoryListener {

	private final BridgeRepositoryConnector bridgeConnector;

	public BridgeRepositoryListener(BridgeRepositoryConnector bridgeConnector) {
		// Fails at construction with NullPointerException when no connector is given.
		this.bridgeConnector = Preconditions.checkNotNull(bridgeConnector);
	}

	@Override
	public void repositoryRemoved(TaskRepository repository) {
		invalidateCache(repository);
	}

	@Override
	public void repositorySettingsChanged(TaskRepository repository) {
		invalidateCache(repository);
	}

	/**
	 * Invalidates the repository cache, but only when the repository validates successfully.
	 */
	private void invalidateCache(TaskRepository repository) {
		// Repositories of other connectors are ignored.
		if (!bridgeConnector.canHandle(repository)) {
			return;
		}
		ArtifactRepository artifactRepository = bridgeConnector.toArtifactRepository(repository);
		// Any severity other than OK skips invalidation, so a repository that fails validation
		// keeps its cache.
		boolean isRepositoryValid = artifactRepository.validate().getSeverity().equals(Status.Severity.OK);
		if (isRepositoryValid) {
			getRepositoryService(artifactRepository).invalidateCache();
		}
	}

	protected RepositoryService getRepositoryService(ArtifactRepository repository) {
		// Resolves the service through the connector for the converted repository.
		return bridgeConnector.getRepositoryService(repository);
	}

	/**
	 * Both this and repositoryAdded do nothing.
	 */
	@Override
	public void repositoryUrlChanged(TaskRepository repository, String oldUrl) {
	}

	@Override
	public void repositoryAdded(TaskRepository repository) {
	}

}
