/*
 * An in-memory repository connector for tests, with the public task map as its only mutable state.
 * Tests put TaskData into the map by id. getTaskData and performQuery read from it, and
 * updateTaskFromTaskData copies a TaskData onto a task through TaskMapper. Task URLs and ids are
 * turned into each other by checking against the URL given at construction.
 */
package com.selvovo.testsupport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
 * The tests' repository connector: a tracker of one kind whose tasks live in memory (kept by id, every query finding
 * them all); its task URLs are the repository URL, "/" and the id.
 */
public class Tracker extends AbstractRepositoryConnector {

	/**
	 * Tests fill and change this map directly. As a ConcurrentHashMap it can be read and written
	 * from several threads without a lock. An absent id makes getTaskData return null.
	 */
	public final Map<String, TaskData> tasks = new ConcurrentHashMap<String, TaskData>();

	private final String kind;

	private final String url;

	private final String label;

	public Tracker(String kind, String url, String label) {
		this.kind = kind;
		this.url = url;
		this.label = label;
	}

	public Tracker(String kind, String url) {
		this(kind, url, kind);
	}

	/**
	 * Both creation checks answer false, so tasks come only from the map.
	 */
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
		return kind;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getRepositoryUrlFromTaskUrl(String taskUrl) {
		return taskUrl.startsWith(url + "/") ? url : null;
	}

	@Override
	public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor) {
		return tasks.get(taskId);
	}

	@Override
	public String getTaskIdFromTaskUrl(String taskUrl) {
		return taskUrl.startsWith(url + "/") ? taskUrl.substring(url.length() + 1) : null;
	}

	@Override
	public String getTaskUrl(String repositoryUrl, String taskId) {
		// Builds from the given repository URL rather than the constructor's url.
		// getTaskIdFromTaskUrl reads such a URL back only when the two are equal.
		return repositoryUrl + "/" + taskId;
	}

	@Override
	public boolean hasTaskChanged(TaskRepository repository, ITask task, TaskData taskData) {
		return new TaskMapper(taskData).hasChanges(task);
	}

	@Override
	public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
			ISynchronizationSession session, IProgressMonitor monitor) {
		// The query itself is ignored. Every task in the map reaches the collector, in the map's
		// iteration order, and the status is always OK.
		for (TaskData data : tasks.values()) {
			collector.accept(data);
		}
		return Status.OK_STATUS;
	}

	/**
	 * Does nothing, since the tracker keeps no repository configuration.
	 */
	@Override
	public void updateRepositoryConfiguration(TaskRepository repository, IProgressMonitor monitor) {
	}

	@Override
	public void updateTaskFromTaskData(TaskRepository repository, ITask task, TaskData taskData) {
		new TaskMapper(taskData).applyTo(task);
		// Runs after applyTo, so this URL, built from the constructor's url, wins over any URL the
		// mapper applied.
		task.setUrl(getTaskUrl(url, taskData.getTaskId()));
	}
}
