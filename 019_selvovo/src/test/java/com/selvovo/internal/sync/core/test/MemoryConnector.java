package com.selvovo.internal.sync.core.test;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;

/**
 * An issue tracker of the tests, kept in memory: tasks by URL, task URLs of the form repository-url/task/id. It stands
 * for the repositories the connector parts reach, in the process.
 */
public class MemoryConnector extends AbstractRepositoryConnector {

	public static final String KIND = "memory";

	private final Map<String, TaskData> tasks = new ConcurrentHashMap<String, TaskData>();

	public void put(TaskData data) {
		tasks.put(getTaskUrl(data.getRepositoryUrl(), data.getTaskId()), data);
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
	public String getConnectorKind() {
		return KIND;
	}

	@Override
	public String getLabel() {
		return "Memory";
	}

	@Override
	public String getRepositoryUrlFromTaskUrl(String taskUrl) {
		int index = taskUrl.indexOf("/task/");
		return index < 0 ? null : taskUrl.substring(0, index);
	}

	@Override
	public String getTaskIdFromTaskUrl(String taskUrl) {
		int index = taskUrl.indexOf("/task/");
		return index < 0 ? null : taskUrl.substring(index + "/task/".length());
	}

	@Override
	public String getTaskUrl(String repositoryUrl, String taskId) {
		return repositoryUrl + "/task/" + taskId;
	}

	@Override
	public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor)
			throws CoreException {
		TaskData data = tasks.get(getTaskUrl(repository.getRepositoryUrl(), taskId));
		if (data == null) {
			throw new CoreException(new Status(IStatus.ERROR, "memory", "No task " + taskId));
		}
		return data;
	}

	@Override
	public boolean hasTaskChanged(TaskRepository taskRepository, ITask task, TaskData taskData) {
		return true;
	}

	@Override
	public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
			ISynchronizationSession session, IProgressMonitor monitor) {
		for (TaskData data : tasks.values()) {
			if (data.getRepositoryUrl().equals(repository.getRepositoryUrl())) {
				collector.accept(data);
			}
		}
		return Status.OK_STATUS;
	}

	@Override
	public void updateRepositoryConfiguration(TaskRepository taskRepository, IProgressMonitor monitor) {
	}

	@Override
	public void updateTaskFromTaskData(TaskRepository taskRepository, ITask task, TaskData taskData) {
		new TaskMapper(taskData).applyTo(task);
		task.setUrl(getTaskUrl(taskRepository.getRepositoryUrl(), task.getTaskId()));
	}
}
