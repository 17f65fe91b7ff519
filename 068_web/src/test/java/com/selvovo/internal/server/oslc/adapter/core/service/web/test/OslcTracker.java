package com.selvovo.internal.server.oslc.adapter.core.service.web.test;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;

import com.selvovo.commons.tasks.core.TaskRepositoryAuthenticationService;

/**
 * The tests' repository connector: a tracker whose tasks live in memory, and whose one user is ann (password
 * "secret"), checked through the connector's authentication adapter.
 */
public class OslcTracker extends AbstractRepositoryConnector implements IAdaptable {

	static final String KIND = "oslctracker";

	static final String URL = "http://127.0.0.1:1/oslctracker";

	final Map<String, TaskData> tasks = new ConcurrentHashMap<String, TaskData>();

	TaskData put(TaskRepository repository, String id, String summary) {
		TaskData data = new TaskData(new TaskAttributeMapper(repository), KIND, URL, id);
		TaskMapper mapper = new TaskMapper(data, true);
		mapper.setSummary(summary);
		mapper.setOwner("ann");
		mapper.setDescription("about " + summary);
		mapper.setPriority("P1");
		mapper.setStatus("open");
		data.getRoot().createAttribute(TaskAttribute.TASK_KEY).setValue("OT-" + id);
		tasks.put(id, data);
		return data;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == TaskRepositoryAuthenticationService.class) {
			return new TaskRepositoryAuthenticationService() {
				@Override
				protected boolean validateCredentials(TaskRepository repository, AbstractWebLocation location) {
					return "ann".equals(repository.getCredentials(AuthenticationType.REPOSITORY).getUserName())
							&& "secret".equals(repository.getCredentials(AuthenticationType.REPOSITORY).getPassword());
				}
			};
		}
		return null;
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
		return "OSLC Tracker";
	}

	@Override
	public String getRepositoryUrlFromTaskUrl(String taskUrl) {
		return taskUrl.startsWith(URL + "/") ? URL : null;
	}

	@Override
	public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor) {
		return tasks.get(taskId);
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
		for (TaskData data : tasks.values()) {
			collector.accept(data);
		}
		return Status.OK_STATUS;
	}

	@Override
	public void updateRepositoryConfiguration(TaskRepository repository, IProgressMonitor monitor) {
	}

	@Override
	public void updateTaskFromTaskData(TaskRepository repository, ITask task, TaskData taskData) {
		new TaskMapper(taskData).applyTo(task);
		task.setUrl(getTaskUrl(URL, taskData.getTaskId()));
	}
}
