/*
 * Declares lookups for a preview adapter: list service providers or fetch one by ID, then search a
 * provider's tasks by query, fetch one task, or fetch its task or priority image.
 */
package com.selvovo.server.oslc.adapter.core.service;

import com.selvovo.htl.server.core.TaskImage;
import com.selvovo.server.oslc.adapter.core.domain.ServiceProvider;
import com.selvovo.server.oslc.adapter.core.domain.Task;

import java.util.List;

public interface OslcPreviewService {

	public List<ServiceProvider> getServiceProviders();

	public ServiceProvider getServiceProvider(String serviceProviderId);

	/**
	 * Every task lookup below takes the service provider ID first, so tasks are found within one
	 * provider.
	 */
	public List<Task> findTasks(String serviceProviderId, String query);

	public Task getTask(String serviceProviderId, String taskId);

	public TaskImage getTaskImage(String serviceProviderId, String taskId);

	/**
	 * Looks up the task's priority image rather than its task image.
	 */
	public TaskImage getTaskPriorityImage(String serviceProviderId, String taskId);

}
