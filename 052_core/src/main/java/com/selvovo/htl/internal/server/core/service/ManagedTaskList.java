/*
 * A task service context that owns its own Mylyn task list stored under a data directory, apart
 * from the global UI state. The caller sets dataLocation and connectorRegistry, then calls open,
 * which builds the task list, repository manager, data store and managers, registers the
 * connectors, and loads repositories.xml.zip and tasks.xml.zip from that directory. close writes
 * both files back and marks the list closed. close does nothing on a list that is not open, while
 * open throws if called again without a close in between.
 */
package com.selvovo.htl.internal.server.core.service;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.internal.tasks.core.RepositoryModel;
import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoriesExternalizer;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.data.SynchronizationManger;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataStore;
import org.eclipse.mylyn.internal.tasks.core.externalization.TaskListExternalizer;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class ManagedTaskList extends TaskServiceContext {
	private File dataLocation;
	private RepositoryConnectorRegistry connectorRegistry;
	/**
	 * Guards open against a second call, blocks setDataLocation while set, and lets close skip
	 * saving a list that was never loaded.
	 */
	private boolean open = false;
	private TaskDataStore taskDataStore;
	private SynchronizationManger synchronizationManager;

	public void close() {
		if (open) {
			File repositoriesFile = new File(getDataLocation(), "repositories.xml.zip");
			// Repositories are written before the task list; if the task list write then fails,
			// open stays true, so close can be called again.
			new TaskRepositoriesExternalizer().writeRepositoriesToXML(repositoryManager.getAllRepositories(),
					repositoriesFile);

			TaskListExternalizer taskListExternalizer = new TaskListExternalizer(repositoryModel, repositoryManager);

			try {
				taskListExternalizer.writeTaskList(taskList, computeTaskListFile());
			} catch (CoreException e) {
				throw new IllegalStateException("Cannot save task list at: " + dataLocation, e);
			}
			open = false;
		}
	}

	public void open() {
		if (open) {
			throw new IllegalStateException();
		}
		if (dataLocation == null) {
			throw new IllegalStateException("dataLocation must be specified");
		}
		if (connectorRegistry == null) {
			throw new IllegalStateException("connectorRegistry must be specified");
		}
		// A missing directory is created; the path is then replaced by its canonical form, so
		// every later file resolves against one absolute path.
		if (!dataLocation.exists() && !dataLocation.mkdirs()) {
			throw new IllegalStateException("Cannot create path: " + dataLocation);
		} else {
			try {
				dataLocation = dataLocation.getCanonicalFile();
			} catch (IOException e) {
				throw new IllegalStateException("Cannot determine canonical path: " + dataLocation);
			}
		}

		Logger log = Logger.getLogger(getClass().getName());

		// Create task list related objects
		taskList = new TaskList();
		// Order matters: each object takes ones built before it; the task data manager needs the
		// store, repository manager, task list, activity manager and synchronization manager.
		repositoryManager = new TaskRepositoryManager();
		repositoryModel = new RepositoryModel(taskList, repositoryManager);
		taskDataStore = new TaskDataStore(repositoryManager);
		taskActivityManager = new TaskActivityManager(repositoryManager, taskList);
		synchronizationManager = new SynchronizationManger(repositoryModel);
		taskDataManager = new TaskDataManager(taskDataStore, repositoryManager, taskList, taskActivityManager,
				synchronizationManager);
		taskDataManager.setDataPath(dataLocation.getAbsolutePath());

		// Connectors are registered before the repositories that name their connector kinds are
		// read and added.
		for (AbstractRepositoryConnector connector : connectorRegistry.getRepositoryConnectors()) {
			log.log(Level.INFO, String.format("Adding connector: %s", connector.getConnectorKind()));
			repositoryManager.addRepositoryConnector(connector);
		}

		File repositoriesFile = new File(getDataLocation(), "repositories.xml.zip");
		Set<TaskRepository> repositories = new TaskRepositoriesExternalizer()
				.readRepositoriesFromXML(repositoriesFile);
		// Mylyn answers null when there is no repositories file yet (a new data location)
		if (repositories == null) {
			repositories = Collections.emptySet();
		}

		// An empty result only logs a warning; the list still opens with no repositories.
		if (repositories.isEmpty()) {
			log.log(Level.WARNING, "No repositories found at : " + repositoriesFile);
		}

		for (TaskRepository repository : repositories) {
			log.log(Level.INFO, String.format("Adding %s repository: %s - %s", repository.getConnectorKind(),
					repository.getRepositoryLabel(), repository.getRepositoryUrl()));
			repositoryManager.addRepository(repository);
		}

		TaskListExternalizer taskListExternalizer = new TaskListExternalizer(repositoryModel, repositoryManager);
		try {
			taskListExternalizer.readTaskList(taskList, computeTaskListFile());
		} catch (CoreException e) {
			throw new IllegalStateException("Cannot read task list at: " + dataLocation, e);
		}
		// Set only after the task list is read, so an exception above leaves the list closed,
		// although the new managers are already assigned to the fields.
		open = true;

	}

	private File computeTaskListFile() {
		return new File(dataLocation, "tasks.xml.zip");
	}

	public File getDataLocation() {
		return dataLocation;
	}

	/**
	 * Moving the location while open would make close write somewhere other than where open read,
	 * so it is refused.
	 */
	public void setDataLocation(File dataLocation) {
		if (open) {
			throw new IllegalStateException();
		}
		this.dataLocation = dataLocation;
	}

	public RepositoryConnectorRegistry getConnectorRegistry() {
		return connectorRegistry;
	}

	public void setConnectorRegistry(RepositoryConnectorRegistry connectorRegistry) {
		this.connectorRegistry = connectorRegistry;
	}
}
