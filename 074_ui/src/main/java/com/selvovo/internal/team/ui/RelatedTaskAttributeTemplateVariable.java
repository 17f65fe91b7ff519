/*
 * Resolves a commit-template variable from a task related to the current one. The first argument
 * names an attribute of the current task whose value is taken as the related task's ID, key or
 * URL. That task is looked up in the current task's repository, and then either one of its
 * attributes or its URL is returned, optionally passed through a format string.
 */
package com.selvovo.internal.team.ui;

import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;

/**
 * @see TaskAttributeTemplateVariable
 */
public class RelatedTaskAttributeTemplateVariable extends TaskAttributeTemplateVariable {

	private static final String KEYWORD_RELATED_ATTRIBUTE = "relatedtask.attribute";

	private static final String KEYWORD_RELATED_URL = "relatedtask.url";

	@Override
	public String getValue(ITask task) {
		String relatedTaskIdOrUrl;
		if (arguments.length >= 1) {
			relatedTaskIdOrUrl = getAttributeValue(task, arguments[0]);
			if (relatedTaskIdOrUrl != null && relatedTaskIdOrUrl.length() > 0) {

				// The task is looked up by ID first and then by key, both in the current task's
				// repository.
				ITask relatedTask = getTaskFromId(task.getRepositoryUrl(), relatedTaskIdOrUrl);

				if (relatedTask == null) {
					relatedTask = getTaskFromKey(task.getRepositoryUrl(), relatedTaskIdOrUrl);
				}

				// Only the attribute keyword falls back to parsing the value as a URL; the URL
				// keyword needs an ID or key match.
				if (recognizedKeyword.equals(KEYWORD_RELATED_ATTRIBUTE) && arguments.length >= 2) {
					if (relatedTask == null) {
						relatedTask = getTaskFromUrl(relatedTaskIdOrUrl);
					}
					if (relatedTask != null) {
						String attrValue = getAttributeValue(relatedTask, arguments[1]);
						// Formatting applies only to a non-empty value: with arguments "parent",
						// "summary", "Parent: %s" and summary "Fix crash", the result is "Parent:
						// Fix crash".
						if (attrValue != null && attrValue.length() > 0 && arguments.length >= 3) {
							return format(arguments[2], attrValue);
						}
						return attrValue;
					}
				} else if (recognizedKeyword.equals(KEYWORD_RELATED_URL) && relatedTask != null) {
					String url = relatedTask.getUrl();
					if (url != null && url.length() > 0 && arguments.length >= 2) {
						return format(arguments[1], url);
					}
					return url;
				}
			}
		}
		// Reached when there are no arguments, the reference is empty, no task is found, or the
		// keyword matches neither constant.
		return null;
	};

	protected ITask getTaskFromId(String repositoryUrl, String taskId) {
		return TasksUiInternal.getTaskList().getTask(repositoryUrl, taskId);
	}

	protected ITask getTaskFromKey(String repositoryUrl, String taskKey) {
		return TasksUiPlugin.getTaskList().getTaskByKey(repositoryUrl, taskKey);
	}

	protected ITask getTaskFromUrl(String taskUrl) {
		// Returns the lookup result for the first connector that parses the URL, has a registered
		// repository and yields a task ID.
		for (AbstractRepositoryConnector connector : TasksUi.getRepositoryManager().getRepositoryConnectors()) {
			String repoUrl = connector.getRepositoryUrlFromTaskUrl(taskUrl);
			if (repoUrl != null) {
				TaskRepository repository = TasksUi.getRepositoryManager().getRepository(connector.getConnectorKind(),
						repoUrl);
				String taskId = connector.getTaskIdFromTaskUrl(taskUrl);
				if (repository != null && taskId != null) {
					return TasksUiInternal.getTaskList().getTask(repoUrl, taskId);
				}
			}
		}
		return null;
	}
}
