/*
 * Implements a Mylyn repository connector whose tasks live in a concurrent map keyed by task URL,
 * which is the repository URL followed by /task/ and the id. Submitted data goes through the task
 * data handler's postTaskData, which gives new tasks an id, turns a non-empty new comment into a
 * numbered comment and stores the result with put. getTaskData and performQuery read from the same
 * map, performQuery filtered by repository URL. adapter wraps the connector for the synchronizer
 * with task link mapping switched on.
 */
package com.selvovo.internal.sync.core.test;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.RepositoryResponse.ResponseKind;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskCommentMapper;

import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.TaskLinkMapper;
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

	/**
	 * Shared by every repository this instance serves; ConcurrentHashMap allows posts and queries
	 * to run on it from different threads.
	 */
	private final Map<String, TaskData> tasks = new ConcurrentHashMap<String, TaskData>();

	/**
	 * Starts at 1000 and is incremented before use, so the first new task gets id 1001.
	 */
	private final AtomicInteger nextId = new AtomicInteger(1000);

	/** Stores what is submitted: a new task gets the next id. */
	private final AbstractTaskDataHandler taskDataHandler = new AbstractTaskDataHandler() {
		@Override
		public RepositoryResponse postTaskData(TaskRepository repository, TaskData taskData,
				Set<TaskAttribute> oldAttributes, IProgressMonitor monitor) {
			String id = taskData.isNew() ? String.valueOf(nextId.incrementAndGet()) : taskData.getTaskId();
			// Each post builds a fresh TaskData, and put replaces the previous entry, so
			// attributes of the previous version that are not submitted again do not carry over.
			TaskData stored = new TaskData(getAttributeMapper(repository), KIND, repository.getRepositoryUrl(), id);
			TaskData previous = tasks.get(getTaskUrl(repository.getRepositoryUrl(), id));
			// The comment count of the previous version numbers the new comment: with two stored
			// comments, the new attribute gets the comment prefix plus 3 and number 3.
			int comments = previous == null ? 0 : countComments(previous);
			for (TaskAttribute attribute : taskData.getRoot().getAttributes().values()) {
				if (attribute.getId().equals(TaskAttribute.COMMENT_NEW)) {
					if (attribute.getValue().length() > 0) {
						// a new comment becomes the task's next comment
						TaskAttribute comment = stored.getRoot().createAttribute(TaskAttribute.PREFIX_COMMENT
								+ (comments + 1));
						comment.getMetaData().setType(TaskAttribute.TYPE_COMMENT);
						TaskCommentMapper mapper = new TaskCommentMapper();
						mapper.setNumber(comments + 1);
						mapper.setText(attribute.getValue());
						mapper.applyTo(comment);
					}
					// The new-comment attribute is recreated empty in every case, so its text is
					// never stored as a field value.
					stored.getRoot().createMappedAttribute(TaskAttribute.COMMENT_NEW);
				} else if (stored.getRoot().getAttribute(attribute.getId()) == null) {
					stored.getRoot().deepAddCopy(attribute);
				}
			}
			put(stored);
			// The response kind follows isNew, and the id is returned so the caller learns the
			// number given to a new task.
			return new RepositoryResponse(taskData.isNew() ? ResponseKind.TASK_CREATED : ResponseKind.TASK_UPDATED,
					id);
		}

		@Override
		public boolean initializeTaskData(TaskRepository repository, TaskData data, ITaskMapping initializationData,
				IProgressMonitor monitor) {
			return true;
		}

		@Override
		public TaskAttributeMapper getAttributeMapper(TaskRepository repository) {
			return new TaskAttributeMapper(repository);
		}
	};

	private static int countComments(TaskData data) {
		// Counts the comment-type attributes the attribute mapper finds in the task data.
		return data.getAttributeMapper().getAttributesByType(data, TaskAttribute.TYPE_COMMENT).size();
	}

	@Override
	public AbstractTaskDataHandler getTaskDataHandler() {
		return taskDataHandler;
	}

	/** The adapter the synchronizer reaches the tracker through: links between its tasks are task ids. */
	public RepositoryConnectorAdapter adapter() {
		return new RepositoryConnectorAdapter(this) {
			@Override
			public boolean supportsTaskLinkMapper() {
				return true;
			}

			@Override
			public TaskLinkMapper createTaskLinkMapper(TaskAttribute attribute) {
				return new TaskLinkMapper(attribute) {
				};
			}
		};
	}

	public void put(TaskData data) {
		// The key comes from the data's own repository URL and id, so put and getTaskData agree on
		// where a task lives; any URL the data already carried is overwritten.
		String url = getTaskUrl(data.getRepositoryUrl(), data.getTaskId());
		// as the trackers' task data does, it carries its own URL
		TaskAttribute urlAttribute = data.getRoot().getMappedAttribute(TaskAttribute.TASK_URL);
		if (urlAttribute == null) {
			urlAttribute = data.getRoot().createMappedAttribute(TaskAttribute.TASK_URL);
		}
		urlAttribute.setValue(url);
		tasks.put(url, data);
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
		// A URL without /task/ gives null for both the repository URL and the id; with several
		// occurrences the first one splits, so repo/task/7 gives repo and 7.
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
			// A missing task is reported as a CoreException with an error status instead of null.
			throw new CoreException(new Status(IStatus.ERROR, "memory", "No task " + taskId));
		}
		return data;
	}

	@Override
	public boolean hasTaskChanged(TaskRepository taskRepository, ITask task, TaskData taskData) {
		// Always true, so every task counts as changed on each synchronization.
		return true;
	}

	@Override
	public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
			ISynchronizationSession session, IProgressMonitor monitor) {
		// The query itself is ignored: every stored task with this repository's URL goes to the
		// collector.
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
		// Copies the mapped fields onto the task, then sets its URL in this connector's form.
		new TaskMapper(taskData).applyTo(task);
		task.setUrl(getTaskUrl(taskRepository.getRepositoryUrl(), task.getTaskId()));
	}
}
