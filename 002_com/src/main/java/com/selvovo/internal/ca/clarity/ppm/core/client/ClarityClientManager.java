/*
 * Creates and caches one ClarityClient per task repository, keeping each repository's
 * ClarityRepositoryConfiguration in the given cache file.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client;

import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityRepositoryConfiguration;

import java.io.File;

import org.eclipse.mylyn.tasks.core.RepositoryClientManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.TaskRepositoryLocationFactory;

public class ClarityClientManager extends RepositoryClientManager<ClarityClient, ClarityRepositoryConfiguration> {

	public ClarityClientManager(File cacheFile) {
		super(cacheFile, ClarityRepositoryConfiguration.class);
		setLocationFactory(new TaskRepositoryLocationFactory());
	}

	/**
	 * The configuration handed in becomes the cache that the client's ensure and update methods
	 * read and fill.
	 */
	@Override
	protected ClarityClient createClient(TaskRepository taskRepository, ClarityRepositoryConfiguration data) {
		return new ClarityClient(taskRepository, data);
	}

}
