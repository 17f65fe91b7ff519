/*
 * Maps Mylyn tasks and repositories onto the OSLC domain Task and ServiceProvider beans, copying
 * fields one by one.
 */
package com.selvovo.internal.server.oslc.adapter.core.service;

import com.selvovo.server.oslc.adapter.core.domain.ServiceProvider;
import com.selvovo.server.oslc.adapter.core.domain.Task;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class OslcDomain {

	/**
	 * The result keeps the input order and size; a null element becomes a null entry.
	 */
	public static List<Task> convert(List<ITask> iTasks) {
		List<Task> tasks = new ArrayList<Task>();
		for (ITask task : iTasks) {
			tasks.add(convert(task));
		}
		return tasks;
	}

	/**
	 * Returns null for a null task, so callers can pass an index lookup result straight in.
	 */
	public static Task convert(ITask task) {
		if (task == null) {
			return null;
		}
		Task t = new Task();
		t.setHandleIdentifier(task.getHandleIdentifier());
		t.setTaskId(task.getTaskId());
		t.setTaskKey(task.getTaskKey());
		t.setSummary(task.getSummary());
		t.setOwner(task.getOwner());
		t.setPriority(task.getPriority());

		t.setSourceUrl(getBrowseableUrl(task));
		return t;

	}

	/**
	 * Gets the url of the task to view in a browser. The Url returned will be in the following precedence: 1) Viewable
	 * url 2) human readable url 3) machine readable url
	 */
	private static String getBrowseableUrl(ITask task) {
		final String TASK_HTML_URL = "tasktop.browser.url";
		String browseableUrl = task.getAttribute(TASK_HTML_URL);
		// StringUtils.isEmpty treats both null and "" as missing, so an empty attribute falls
		// through to the next source.
		if (StringUtils.isEmpty(browseableUrl)) {
			browseableUrl = task.getAttribute("com.selvovo.task.location");
		}
		if (StringUtils.isEmpty(browseableUrl)) {
			browseableUrl = task.getUrl();
		}
		return browseableUrl;
	}

	/**
	 * The provider's repository URL comes from getUrl and its title from the repository label.
	 */
	public static ServiceProvider convert(TaskRepository taskRepository) {
		ServiceProvider serviceProvider = new ServiceProvider();
		serviceProvider.setRepositoryUrl(taskRepository.getUrl());
		serviceProvider.setTitle(taskRepository.getRepositoryLabel());
		return serviceProvider;
	}

}
