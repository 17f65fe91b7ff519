/*
 * Stand-in for the Atlassian Connector's com.atlassian.connector.eclipse.internal.jira.core.JiraRepositoryConnector
 * (not served): the Mylyn connector of kind "jira". It holds what 034_core reaches through it: the kind, the
 * browse URLs of issues (<repository>/browse/<key>) and the repository configuration (the client's cache). Task
 * data, queries and task creation are not in the stand-in: they answer with an error saying so.
 */
package com.atlassian.connector.eclipse.internal.jira.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;

import com.atlassian.connector.eclipse.internal.jira.core.service.JiraException;

public class JiraRepositoryConnector extends AbstractRepositoryConnector {

	private static final String BROWSE = "/browse/"; //$NON-NLS-1$

	private static final String NOT_IN_STAND_IN = "Not available in the Jira connector stand-in"; //$NON-NLS-1$

	@Override
	public String getConnectorKind() {
		return JiraCorePlugin.CONNECTOR_KIND;
	}

	@Override
	public String getLabel() {
		return "JIRA"; //$NON-NLS-1$
	}

	@Override
	public boolean canCreateNewTask(TaskRepository repository) {
		return false;
	}

	@Override
	public boolean canCreateTaskFromKey(TaskRepository repository) {
		return false;
	}

	@Override
	public String getTaskUrl(String repositoryUrl, String taskKey) {
		return repositoryUrl + BROWSE + taskKey;
	}

	/** The issue key of a browse URL, or null. */
	@Override
	public String getTaskIdFromTaskUrl(String taskFullUrl) {
		int index = taskFullUrl != null ? taskFullUrl.indexOf(BROWSE) : -1;
		if (index < 0) {
			return null;
		}
		String key = taskFullUrl.substring(index + BROWSE.length());
		int end = key.indexOf('?');
		key = end >= 0 ? key.substring(0, end) : key;
		return key.length() > 0 ? key : null;
	}

	/** The repository URL of a browse URL, or null. */
	@Override
	public String getRepositoryUrlFromTaskUrl(String taskFullUrl) {
		int index = taskFullUrl != null ? taskFullUrl.indexOf(BROWSE) : -1;
		return index >= 0 ? taskFullUrl.substring(0, index) : null;
	}

	@Override
	public void updateRepositoryConfiguration(TaskRepository repository, IProgressMonitor monitor)
			throws CoreException {
		try {
			JiraClientFactory.getDefault().getJiraClient(repository).getCache().refreshDetails(monitor);
		} catch (JiraException e) {
			throw new CoreException(new Status(IStatus.ERROR, JiraCorePlugin.ID_PLUGIN, e.getMessage(), e));
		}
	}

	@Override
	public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor)
			throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, JiraCorePlugin.ID_PLUGIN, NOT_IN_STAND_IN));
	}

	@Override
	public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
			ISynchronizationSession session, IProgressMonitor monitor) {
		return new Status(IStatus.ERROR, JiraCorePlugin.ID_PLUGIN, NOT_IN_STAND_IN);
	}

	@Override
	public boolean hasTaskChanged(TaskRepository repository, ITask task, TaskData taskData) {
		return false;
	}

	@Override
	public void updateTaskFromTaskData(TaskRepository repository, ITask task, TaskData taskData) {
	}
}
