/*
 * Acts as the Mylyn repository connector for Clarity, answering questions about task URLs,
 * creation and deletion. Reads, queries, deletes and configuration refreshes go to a
 * per-repository ClarityClient taken from a lazily built ClarityClientManager. Task reads and
 * queries first pass a license check. The constructor registers the instance with
 * ClarityCorePlugin, which is how other classes such as the attribute mapper reach the shared
 * client manager. Extra capabilities are exposed through getAdapter as a
 * ClarityRepositoryConnectorAdapter.
 */
package com.selvovo.internal.ca.clarity.ppm.core;

import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.ca.clarity.ppm.core.client.ClarityClient;
import com.selvovo.internal.ca.clarity.ppm.core.client.ClarityClientManager;

import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;
import org.eclipse.osgi.util.NLS;

public class ClarityRepositoryConnector extends AbstractRepositoryConnector implements
		IAdaptable {

	/**
	 * One handler for the connector's lifetime, built in the constructor and returned by
	 * getTaskDataHandler.
	 */
	private final ClarityTaskDataHandler taskDataHandler;

	private ClarityClientManager clientManager;

	/**
	 * Connector for Clarity
	 */
	public ClarityRepositoryConnector() {
		ClarityCorePlugin.getDefault();
		// Registration is needed because ClarityTaskAttributeMapper looks the connector up through
		// the plugin to find its client manager.
		ClarityCorePlugin.setRepositoryConnector(this);
		taskDataHandler = new ClarityTaskDataHandler();
	}

	@Override
	public ClarityTaskDataHandler getTaskDataHandler() {
		return taskDataHandler;
	}

	/**
	 * Created on first use from the plugin's repository configuration cache; later calls reuse the
	 * same manager, so all clients share that cache.
	 */
	public ClarityClientManager getClientManager() {
		if (clientManager == null) {
			clientManager = new ClarityClientManager(ClarityCorePlugin.getDefault().getRepositoryConfigurationCache());
		}
		return clientManager;
	}

	@Override
	public boolean canCreateNewTask(TaskRepository repository) {
		return true;
	}

	@Override
	public boolean canCreateTaskFromKey(TaskRepository repository) {
		return true;
	}

	@Override
	public String getConnectorKind() {
		return ClarityCoreConstants.CONNECTOR_KIND;
	}

	public String getLabel() {
		return Messages.ClarityConnectorName;
	}

	@Override
	public TaskData getTaskData(TaskRepository taskRepository, String taskId, IProgressMonitor monitor)
			throws CoreException {

		// The license check runs before any client call.
		ClarityUtil.checkLicense(monitor);

		TaskData taskData = getClientManager().getClient(taskRepository).getTask(taskId,
				monitor);
		// A null result from the client is turned into an error status naming the task id rather
		// than being returned.
		if (taskData == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
					NLS.bind(Messages.ClarityRepositoryConnector_TaskNotFound, taskId)));
		}

		ClarityUtil.checkExternalIdExists(taskData);

		return taskData;
	}

	@Override
	public String getTaskIdFromTaskUrl(String taskFullUrl) {
		return ClarityUtil.getTaskIdFromUrl(taskFullUrl);
	}

	@Override
	public String getTaskUrl(String repositoryUrl, String taskId) {
		return ClarityUtil.createTaskUrl(repositoryUrl, taskId);
	}

	@Override
	public String getRepositoryUrlFromTaskUrl(String taskFullUrl) {
		return ClarityUtil.getRepoUrlFromTaskUrl(taskFullUrl);
	}

	@Override
	public boolean hasTaskChanged(TaskRepository taskRepository, ITask task, TaskData taskData) {
		Date taskModificationDate = task.getModificationDate();
		// The modification attribute value is parsed as epoch milliseconds. When either date is
		// missing, the task counts as changed.
		TaskAttribute modificationAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.DATE_MODIFICATION);

		if (taskModificationDate == null || modificationAttribute == null) {
			return true;
		}

		String taskDataModification = modificationAttribute.getValue();
		Date taskDataModifcationDate = new Date(Long.valueOf(taskDataModification));

		// Uses exact millisecond equality, so a stored 1000 against a remote 1001 reports a
		// change.
		return !taskDataModifcationDate.equals(taskModificationDate);
	}

	@Override
	public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
			ISynchronizationSession session, IProgressMonitor monitor) {
		// A CoreException from the license check or the fetch is returned as the query status
		// instead of being thrown.
		try {
			ClarityUtil.checkLicense(monitor);

			List<TaskData> clarityTasks = getClientManager().getClient(repository).fetchTasks(query,
					monitor);
			for (TaskData clarityTaskData : clarityTasks) {
				collector.accept(clarityTaskData);
			}
		} catch (CoreException e) {
			return e.getStatus();
		}
		return Status.OK_STATUS;
	}

	@Override
	public void updateRepositoryConfiguration(TaskRepository taskRepository, IProgressMonitor monitor)
			throws CoreException {
		getClientManager().getClient(taskRepository).updateRepositoryConfiguration(monitor);
	}

	@Override
	public void updateTaskFromTaskData(TaskRepository taskRepository, ITask task, TaskData taskData) {
		TaskMapper taskMapper = new TaskMapper(taskData, true);
		taskMapper.applyTo(task);
	}

	/**
	 * Writes the client cache only if the client manager was ever created; otherwise there is
	 * nothing to save.
	 */
	public void saveConfiguration() {
		if (clientManager != null) {
			clientManager.writeCache();
		}
	}

	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		// Only RepositoryConnectorAdapter is supported, and a fresh adapter wrapping this
		// connector is built on each request; any other class gets null.
		if (adapter == RepositoryConnectorAdapter.class) {
			return new ClarityRepositoryConnectorAdapter(this);
		}
		return null;
	}

	@Override
	public boolean canDeleteTask(TaskRepository repository, ITask task) {
		return true;
	}

	@Override
	public IStatus deleteTask(TaskRepository repository, ITask task, IProgressMonitor monitor) throws CoreException {
		// Reports OK whenever the client call returns; a failure surfaces only as a CoreException
		// from deleteTask.
		ClarityClient client = getClientManager().getClient(repository);
		client.deleteTask(task.getTaskId(), monitor);
		return Status.OK_STATUS;
	}
}
