package com.selvovo.internal.sync.studio.ui.test;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;

/** A tracker whose every query finds its one task: what the artifacts view's refresh fetches. */
class ArtifactsTracker extends AbstractRepositoryConnector {

	static final String KIND = "artifactstracker";

	static final String URL = "http://127.0.0.1:1/artifactstracker";

	@Override
	public boolean canCreateNewTask(TaskRepository repository) {
		return false;
	}

	@Override
	public boolean canCreateTaskFromKey(TaskRepository repository) {
		return false;
	}

	@Override
	public String getConnectorKind() {
		return KIND;
	}

	@Override
	public String getLabel() {
		return "Artifacts Tracker";
	}

	@Override
	public String getRepositoryUrlFromTaskUrl(String taskUrl) {
		return taskUrl.startsWith(URL + "/") ? URL : null;
	}

	@Override
	public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor) {
		return task(repository, taskId);
	}

	@Override
	public String getTaskIdFromTaskUrl(String taskUrl) {
		return taskUrl.startsWith(URL + "/") ? taskUrl.substring(URL.length() + 1) : null;
	}

	@Override
	public String getTaskUrl(String repositoryUrl, String taskId) {
		return repositoryUrl + "/" + taskId;
	}

	@Override
	public boolean hasTaskChanged(TaskRepository repository, ITask task, TaskData taskData) {
		return new TaskMapper(taskData).hasChanges(task);
	}

	@Override
	public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
			ISynchronizationSession session, IProgressMonitor monitor) {
		collector.accept(task(repository, "1"));
		return Status.OK_STATUS;
	}

	private static TaskData task(TaskRepository repository, String id) {
		TaskData data = new TaskData(new TaskAttributeMapper(repository), KIND, URL, id);
		new TaskMapper(data, true).setSummary("Login fails");
		return data;
	}

	@Override
	public void updateRepositoryConfiguration(TaskRepository repository, IProgressMonitor monitor) {
	}

	@Override
	public void updateTaskFromTaskData(TaskRepository repository, ITask task, TaskData taskData) {
		new TaskMapper(taskData).applyTo(task);
	}
}
