/*
 * Keeps one client per task repository for this connector on top of the Mylyn client manager, with
 * QCRepositoryConfiguration as the configuration type cached in the given file. Clients get a web
 * location from a REST location factory and are recorded in activeClients, which shutdown walks
 * and hasRepositories tests. Removing a repository stops its client in a background job while the
 * manager forgets it at once.
 */
package com.selvovo.internal.hp.qc.core.client;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.core.RestTaskRepositoryLocationFactory;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.RepositoryClientManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class QCClientManager extends RepositoryClientManager<IQCClient, QCRepositoryConfiguration> {

	/**
	 * Every client built by createClient, temporary ones included; entries leave only through
	 * repositoryRemoved.
	 */
	private final List<IQCClient> activeClients = new ArrayList<IQCClient>();

	public QCClientManager(File cacheFile) {
		super(cacheFile, QCRepositoryConfiguration.class);
		setLocationFactory(new RestTaskRepositoryLocationFactory());
	}

	@Override
	protected IQCClient createClient(TaskRepository taskRepository, QCRepositoryConfiguration config) {
		AbstractWebLocation location = getLocationFactory().createWebLocation(taskRepository);
		DelegatingQCClient client = new DelegatingQCClient(taskRepository, location, config);
		activeClients.add(client);
		return client;
	}

	/**
	 * Goes through createClient, so this client is also tracked and later stopped by shutdown.
	 */
	public IQCClient createTempClient(TaskRepository taskRepository, QCRepositoryConfiguration config) {
		return createClient(taskRepository, config);
	}

	@Override
	public synchronized IQCClient getClient(TaskRepository taskRepository) {
		IQCClient client = super.getClient(taskRepository);
		client.setLocation(getLocationFactory().createWebLocation(taskRepository));
		return client;
	}

	public synchronized void repositorySettingsChanged(TaskRepository repository) {
		if ("com.selvovo.hp.qc".equals(repository.getConnectorKind())) { //$NON-NLS-1$
			final IQCClient client = getClient(repository);
			client.setLocation(getLocationFactory().createWebLocation(repository));
			client.handleRepositorySettingsChanged();
		}
	}

	@Override
	public synchronized void repositoryRemoved(TaskRepository repository) {
		if ("com.selvovo.hp.qc".equals(repository.getConnectorKind())) { //$NON-NLS-1$
			final IQCClient client = getClient(repository);
			if (client != null) {
				// stop the client in a background job
				Job removeRepositoryJob = new Job(Messages.QCClientManager_Disconnecting_from_alm) {

					@Override
					protected IStatus run(IProgressMonitor monitor) {
						// Stop failures are only logged; the job returns OK either way.
						try {
							client.stop(true, new NullProgressMonitor());
						} catch (CoreException e) {
							TasktopStatusHandler
									.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", e.getMessage(), e)); //$NON-NLS-1$
						}
						return Status.OK_STATUS;
					}
				};
				removeRepositoryJob.schedule();
			}
			// Runs right after scheduling, without waiting for the stop, so shutdown will not
			// reach this client again.
			activeClients.remove(client);
			super.repositoryRemoved(repository);
		}
	}

	public void shutdown(IProgressMonitor monitor) {
		for (IQCClient client : activeClients) {
			// A failure is logged with the server name and URL, or the unknown text when there is
			// no location, and the loop moves on to the next client.
			try {
				client.shutdown(monitor);
			} catch (CoreException e) {
				StatusHandler.log(new Status(
						IStatus.ERROR,
						"com.selvovo.hp.qc.core", //$NON-NLS-1$
						NLS.bind(Messages.QCClientManager_Problem_stopping_X_client_Y,
								QCUtil.getServerNameFromRepositoryVersion(client.getTaskRepository()),
								client.getLocation() == null ? Messages.QCClientManager_unknown : client.getLocation()
										.getUrl()), e));
			}
		}
	}

	public boolean hasRepositories() {
		// True once any client was created and not yet removed.
		if (activeClients.size() > 0) {
			return true;
		}
		return false;
	}
}
