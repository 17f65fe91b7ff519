/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.team.ui.actions.TaskFinder (not served): finds the task a commit
 * names: the task it carries, else the one of its repository URL and id, else the first task URL of a known
 * repository found in its comment.
 */
package org.eclipse.mylyn.internal.team.ui.actions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.team.ui.AbstractTaskReference;
import org.eclipse.mylyn.team.ui.ILinkedTaskInfo;

public class TaskFinder {

	private static final Pattern URL = Pattern.compile("https?://\\S+"); //$NON-NLS-1$

	private final ILinkedTaskInfo info;

	private ITask task;

	private AbstractTaskReference reference;

	/** For a linked task info, or anything that adapts to one. */
	public TaskFinder(Object object) {
		this.info = object instanceof ILinkedTaskInfo ? (ILinkedTaskInfo) object
				: Adapters.adapt(object, ILinkedTaskInfo.class);
		find();
	}

	private void find() {
		if (info == null) {
			return;
		}
		if (info.getTask() != null) {
			task = info.getTask();
			reference = reference(task.getRepositoryUrl(), task.getTaskId(), task.getUrl());
			return;
		}
		if (info.getRepositoryUrl() != null && info.getTaskId() != null) {
			reference = reference(info.getRepositoryUrl(), info.getTaskId(), info.getTaskUrl());
		} else {
			String text = info.getTaskUrl() != null ? info.getTaskUrl() : info.getComment();
			if (text != null) {
				Matcher m = URL.matcher(text);
				while (reference == null && m.find()) {
					reference = fromUrl(m.group());
				}
			}
		}
		if (reference != null) {
			task = TasksUiPlugin.getTaskList().getTask(reference.getRepositoryUrl(), reference.getTaskId());
		}
	}

	private static AbstractTaskReference fromUrl(String url) {
		for (TaskRepository repository : TasksUiPlugin.getRepositoryManager().getAllRepositories()) {
			AbstractRepositoryConnector connector = TasksUiPlugin.getConnector(repository.getConnectorKind());
			if (connector != null && url.startsWith(repository.getRepositoryUrl())) {
				String id = connector.getTaskIdFromTaskUrl(url);
				if (id != null) {
					return reference(repository.getRepositoryUrl(), id, url);
				}
			}
		}
		return null;
	}

	private static AbstractTaskReference reference(final String repositoryUrl, final String taskId,
			final String taskUrl) {
		return new AbstractTaskReference() {
			public String getRepositoryUrl() {
				return repositoryUrl;
			}

			public String getTaskId() {
				return taskId;
			}

			public String getTaskUrl() {
				return taskUrl;
			}

			public String getText() {
				return taskUrl;
			}
		};
	}

	public ITask getTask() {
		return task;
	}

	public AbstractTaskReference getReference() {
		return reference;
	}
}
