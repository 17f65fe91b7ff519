/*
 * Provides a test repository connector built on `Tracker`, whose tasks are kept in memory in the
 * inherited `tasks` map keyed by id. Tests seed tasks with `put`. The data handler stores posted
 * task data as a deep copy under the existing id, or under a new id for new tasks. New tasks and
 * subtasks start with an empty summary and description. The attachment handler serves an
 * attachment's description as its content and refuses uploads.
 */
package com.selvovo.htl.internal.server.core.service;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.RepositoryResponse.ResponseKind;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentHandler;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;

import com.selvovo.testsupport.Tracker;

/**
 * The tests' repository connector: a tracker whose tasks live in memory (kept by id, posted data stored, queries
 * matching the summary), with attachments whose content is the attachment's description.
 */
public class TrackerConnector extends Tracker {

	/**
	 * The connector kind that the task data, tasks and repository of the tests are created with.
	 */
	static final String KIND = "tracker";

	/**
	 * The repository URL used for every task of this connector.
	 */
	static final String URL = "http://127.0.0.1:1/tracker";

	public TrackerConnector() {
		super(KIND, URL, "Tracker");
	}

	/** A task of the tracker with this summary and owner. */
	TaskData put(TaskRepository repository, String id, String summary, String owner) {
		TaskData data = new TaskData(new TaskAttributeMapper(repository), KIND, URL, id);
		// The `true` flag makes the mapper create attributes that do not exist yet, since the new
		// data has none.
		TaskMapper mapper = new TaskMapper(data, true);
		mapper.setSummary(summary);
		mapper.setOwner(owner);
		mapper.setDescription("about " + summary);
		mapper.setPriority("P2");
		// The task key is "T-" plus the id, e.g. "T-3" for id "3".
		data.getRoot().createAttribute(TaskAttribute.TASK_KEY).setValue("T-" + id);
		// the tracker keeps task relations (associations) in a field of its own
		data.getRoot().createAttribute("task_relations");
		tasks.put(id, data);
		return data;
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
	public ITaskMapping getTaskMapping(TaskData taskData) {
		return new TaskMapper(taskData);
	}

	@Override
	public AbstractTaskDataHandler getTaskDataHandler() {
		return new AbstractTaskDataHandler() {
			@Override
			public RepositoryResponse postTaskData(TaskRepository repository, TaskData taskData,
					Set<TaskAttribute> oldAttributes, IProgressMonitor monitor) {
				// A new task gets the map size plus one, e.g. "4" when three tasks are held; an
				// existing task keeps its id.
				String id = taskData.isNew() ? String.valueOf(tasks.size() + 1) : taskData.getTaskId();
				// The posted attributes are deep-copied into fresh data under the tracker's kind
				// and URL, so later changes by the caller do not reach the stored copy.
				TaskData stored = new TaskData(taskData.getAttributeMapper(), KIND, URL, id);
				for (TaskAttribute attribute : taskData.getRoot().getAttributes().values()) {
					stored.getRoot().deepAddCopy(attribute);
				}
				tasks.put(id, stored);
				// The response carries the id, so the caller learns the id assigned to a new task.
				return new RepositoryResponse(taskData.isNew() ? ResponseKind.TASK_CREATED : ResponseKind.TASK_UPDATED,
						id);
			}

			@Override
			public boolean initializeTaskData(TaskRepository repository, TaskData data, ITaskMapping initializationData,
					IProgressMonitor monitor) {
				// The mapper creates the attributes and leaves them empty, so a new task starts
				// blank.
				TaskMapper mapper = new TaskMapper(data, true);
				mapper.setSummary("");
				mapper.setDescription("");
				return true;
			}

			@Override
			public boolean canInitializeSubTaskData(TaskRepository repository, ITask task) {
				return true;
			}

			@Override
			public boolean initializeSubTaskData(TaskRepository repository, TaskData taskData, TaskData parentTaskData,
					IProgressMonitor monitor) {
				// Subtasks are initialized like new tasks; the parent's data is not used.
				return initializeTaskData(repository, taskData, null, monitor);
			}

			@Override
			public TaskAttributeMapper getAttributeMapper(TaskRepository repository) {
				return new TaskAttributeMapper(repository);
			}
		};
	}

	@Override
	public AbstractTaskAttachmentHandler getTaskAttachmentHandler() {
		return new AbstractTaskAttachmentHandler() {
			@Override
			public boolean canGetContent(TaskRepository repository, ITask task) {
				return true;
			}

			@Override
			public boolean canPostContent(TaskRepository repository, ITask task) {
				// Uploading attachments is not supported, so `postContent` is never expected to
				// run.
				return false;
			}

			@Override
			public InputStream getContent(TaskRepository repository, ITask task, TaskAttribute attachmentAttribute,
					IProgressMonitor monitor) {
				// The attachment's content is its description, so a test sets the description to
				// the content it expects to download.
				String content = attachmentAttribute.getMappedAttribute(TaskAttribute.ATTACHMENT_DESCRIPTION).getValue();
				return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
			}

			@Override
			public void postContent(TaskRepository repository, ITask task, AbstractTaskAttachmentSource source,
					String comment, TaskAttribute attachmentAttribute, IProgressMonitor monitor) {
				throw new UnsupportedOperationException();
			}
		};
	}
}
