/*
 * Builds and registers the replacement Mylyn task repository for a migration. The constructor
 * requires that a RepositoryDetailsCache is already in the shared MigrateOperationState, so it
 * must be set before this operation is created. doMigrate builds the new repository from the old
 * repository's URL and label, the new connector's kind and the cached credentials and proxy. It
 * adds the repository to the repository manager and stores it back into the state, where
 * getNewRepository exposes it.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.RepositoryFields;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.UUID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class MigrateMylynCreateRepositoryOperation extends MigrateOperation {

	MigrateMylynCreateRepositoryOperation(MigrateOperationState state) {
		super(state);

		// checkState throws IllegalStateException inside the constructor, so a missing cache fails
		// when MigrateOperationFactory instantiates the class, which turns it into an ERR_INTERNAL
		// SyncException.
		Preconditions.checkState(state.getRepositoryDetailsCache().isPresent(),
				"MigrateMylynCreateRepositoryOperation requires the RepositoryDetailsCache");
	}

	@Override
	public void doMigrate() throws CoreException {
		// get() cannot fail here because the constructor already checked that the cache is
		// present.
		state.setNewRepository(createNewRepo(state.getRepositoryDetailsCache().get()));

	}

	@VisibleForTesting
	TaskRepository createNewRepo(RepositoryDetailsCache cache) {
		String oldRepoUrl = state.getOldRepository().getUrl();

		Optional<String> urlChanged = state.getUpgradableConnector().rewriteRepositoryUrl(oldRepoUrl);
		// An absent Optional means the connector keeps the URL, so the old URL is reused
		// unchanged.
		String newRepoUrl = urlChanged.isPresent() ? urlChanged.get() : oldRepoUrl;

		// The kind comes from the SDK connector, so the new repository belongs to the new
		// connector even though its URL may equal the old one.
		TaskRepository newRepo = new TaskRepository(state.getUpgradableConnector().sdkConnector.getConnector()
				.getConnectorKind(), newRepoUrl);
		newRepo.setRepositoryLabel(state.getOldRepository().getRepositoryLabel());
		newRepo.setCategory(TaskRepository.CATEGORY_TASKS);
		// A random UUID is stored under the ID property, so each call yields a distinct identity,
		// even when run twice for the same URL.
		newRepo.setProperty(RepositoryFields.ID.getIdentity(), UUID.randomUUID().toString());

		// Null credentials in the cache are skipped, leaving that authentication type unset; the
		// true flag asks Mylyn to save the password.
		if (cache.repoCredentials != null) {
			newRepo.setCredentials(AuthenticationType.REPOSITORY, cache.repoCredentials, true);
		}

		if (cache.proxyCredentials != null) {
			newRepo.setCredentials(AuthenticationType.PROXY, cache.proxyCredentials, true);
		}

		// Only a real proxy with an InetSocketAddress is copied; null, Proxy.NO_PROXY (compared by
		// identity) or another address type leaves default proxy settings. Example: a proxy at
		// host p, port 8080 gives PROXY_HOSTNAME "p", PROXY_PORT "8080", and default proxy use is
		// turned off so these values apply.
		if (cache.proxy != null && cache.proxy != Proxy.NO_PROXY && cache.proxy.address() instanceof InetSocketAddress) {
			InetSocketAddress address = (InetSocketAddress) cache.proxy.address();

			newRepo.setProperty(TaskRepository.PROXY_HOSTNAME, address.getHostName());
			newRepo.setProperty(TaskRepository.PROXY_PORT, Integer.toString(address.getPort()));
			newRepo.setDefaultProxyEnabled(false);
		}

		// The connector hook runs before addRepository, so its changes are in place when the
		// manager first sees the repository.
		state.getUpgradableConnector().prepareRepositoryForCreate(state.getOldRepository(), newRepo);

		state.getRepositoryManager().addRepository(newRepo);
		return newRepo;
	}
}
