/*
 * Creates and caches SbmClient instances for task repositories through Mylyn's
 * RepositoryClientManager, which stores repository configurations in the given cache file.
 */
package com.selvovo.internal.serena.sbm.core.client;

import com.selvovo.internal.serena.sbm.core.client.configuration.SbmRepositoryConfiguration;

import java.io.File;

import org.eclipse.mylyn.tasks.core.RepositoryClientManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.TaskRepositoryLocationFactory;

public class SbmClientManager extends RepositoryClientManager<SbmClient, SbmRepositoryConfiguration> {

	public SbmClientManager(File cacheFile) {
		super(cacheFile, SbmRepositoryConfiguration.class);
		// Clients built by the base manager get their web locations from this factory.
		setLocationFactory(new TaskRepositoryLocationFactory());
	}

	@Override
	protected SbmClient createClient(TaskRepository taskRepository, SbmRepositoryConfiguration data) {
		// Each client is constructed with the configuration data the manager supplies for its
		// repository.
		return new SbmClient(taskRepository, data);
	}

	/**
	 * Calls createClient directly, so the returned client uses the caller's configuration and is
	 * not placed in the manager's cache by this method.
	 */
	public SbmClient createTempClient(TaskRepository taskRepository, SbmRepositoryConfiguration data) {
		return createClient(taskRepository, data);
	}

	@Override
	public synchronized void repositoryRemoved(TaskRepository repository) {
		super.repositoryRemoved(repository);
	}

	@Override
	public synchronized void repositorySettingsChanged(TaskRepository repository) {
		super.repositorySettingsChanged(repository);
	}

	@Override
	public void repositoryUrlChanged(TaskRepository repository, String oldUrl) {
		super.repositoryUrlChanged(repository, oldUrl);
	}

}
