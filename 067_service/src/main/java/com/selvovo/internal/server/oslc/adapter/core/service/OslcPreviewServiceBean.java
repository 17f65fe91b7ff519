/*
 * Spring service answering OSLC preview requests. Each provider id is resolved by rebuilding the
 * provider list from OSLC-enabled repositories and matching its key. The task is then fetched from
 * the index service by the provider's repository URL and converted, or its image is fetched
 * through the task-list service by handle. Nothing is cached, so every call rescans the
 * repositories.
 */
package com.selvovo.internal.server.oslc.adapter.core.service;

import com.selvovo.htl.server.core.TaskHandle;
import com.selvovo.htl.server.core.TaskImage;
import com.selvovo.htl.server.core.TaskListService;
import com.selvovo.server.oslc.adapter.core.domain.ServiceProvider;
import com.selvovo.server.oslc.adapter.core.domain.Task;
import com.selvovo.server.oslc.adapter.core.service.OslcPreviewService;
import com.selvovo.server.oslc.adapter.core.service.TaskListIndexService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.mylyn.internal.commons.ui.CompositeElementImageDescriptor;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("oslcPreviewService")
@Qualifier("main")
public class OslcPreviewServiceBean implements OslcPreviewService {
	/**
	 * Both collaborators are injected with the "main" qualifier; the index service can also be
	 * swapped through its setter.
	 */
	@Autowired
	@Qualifier("main")
	private TaskListIndexService taskListIndexService;
	@Autowired
	@Qualifier("main")
	private TaskListService taskListService;

	public List<ServiceProvider> getServiceProviders() {
		List<ServiceProvider> serviceProviders = new ArrayList<ServiceProvider>();
		// The raw cast holds because getAllOslcEnabledRepositories builds and returns an
		// ArrayList.
		List<TaskRepository> repositories = (List) OslcAdapterUtil.getAllOslcEnabledRepositories();
		for (TaskRepository repository : repositories) {
			serviceProviders.add(OslcDomain.convert(repository));

		}
		return serviceProviders;
	}

	@Override
	public ServiceProvider getServiceProvider(String serviceProviderId) {
		return findServiceProviderFromKey(serviceProviderId);

	}

	@Override
	public List<Task> findTasks(String serviceProviderId, String query) {
		ServiceProvider serviceProvider = getServiceProvider(serviceProviderId);
		// An unknown provider id gives an empty list rather than null.
		if (serviceProvider == null) {
			return Collections.emptyList();
		}
		return OslcDomain.convert(taskListIndexService.findTasks(serviceProvider.getRepositoryUrl(), query));
	}

	@Override
	public Task getTask(String serviceProviderId, String taskId) {
		ServiceProvider serviceProvider = getServiceProvider(serviceProviderId);
		if (serviceProvider == null) {
			return null;
		}
		// A task missing from the index yields null through OslcDomain.convert.
		return OslcDomain.convert(taskListIndexService.getTask(serviceProvider.getRepositoryUrl(), taskId));
	}

	private ServiceProvider findServiceProviderFromKey(String serviceProviderId) {
		ServiceProvider foundServiceProvider = null;
		List<ServiceProvider> serviceProviders = getServiceProviders();
		for (ServiceProvider serviceProvider : serviceProviders) {
			// The first provider whose repository key equals the id wins; a null id or no match
			// leaves the result null.
			if (serviceProvider.getRepositoryKey().equals(serviceProviderId)) {
				foundServiceProvider = serviceProvider;
				break;
			}
		}
		return foundServiceProvider;
	}

	public TaskListIndexService getTaskListIndexService() {
		return taskListIndexService;
	}

	public void setTaskListIndexService(TaskListIndexService taskListIndexService) {
		this.taskListIndexService = taskListIndexService;
	}

	@Override
	public TaskImage getTaskImage(String serviceProviderId, String taskId) {
		// retrieve task from oslc identifier
		ServiceProvider serviceProvider = getServiceProvider(serviceProviderId);
		if (serviceProvider == null) {
			return null;
		}
		ITask task = taskListIndexService.getTask(serviceProvider.getRepositoryUrl(), taskId);
		// Each lookup step below returns null as soon as it finds nothing, so a null result does
		// not say which step failed.
		if (task == null) {
			return null;
		}

		// get task handle for mylyn to get the TaskImage
		TaskHandle taskHandle = taskListService.retrieveTaskHandle(task.getHandleIdentifier());
		if (taskHandle == null) {
			return null;
		}
		String taskImageId = taskHandle.getTaskImageId();
		if (taskImageId == null) {
			return null;
		}

		// Grab the taskImage. In the case that the task is completed,
		// recreate the image
		TaskImage retrievedTaskImage = null;
		// Completed tasks get a freshly generated completed icon instead of the stored image for
		// their image id.
		if (taskHandle.isCompleted()) {
			retrievedTaskImage = getCompletedTaskImage();
		} else {
			retrievedTaskImage = taskListService.retrieveTaskImage(taskImageId);
		}
		return retrievedTaskImage;

	}

	/**
	 * Renders the task-complete icon to PNG bytes on every call and wraps them as an "image/png"
	 * TaskImage.
	 */
	private TaskImage getCompletedTaskImage() {
		TaskImage taskImage = null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		CompositeElementImageDescriptor imageDescriptor = new CompositeElementImageDescriptor(
				TasksUiImages.TASK_COMPLETE, null, false);
		ImageLoader loader = new ImageLoader();
		// ImageLoader.save writes the images held in its data array, so the icon data must be set
		// before saving.
		loader.data = new ImageData[] { imageDescriptor.getImageData() };
		loader.save(stream, SWT.IMAGE_PNG);
		taskImage = new TaskImage("xxx", stream.toByteArray(), "image/png");
		return taskImage;
	}

	/**
	 * Follows the same lookup chain as getTaskImage but uses the priority image id, with no
	 * special case for completed tasks.
	 */
	public TaskImage getTaskPriorityImage(String serviceProviderId, String taskId) {
		// retrieve task from oslc identifier
		ServiceProvider serviceProvider = getServiceProvider(serviceProviderId);
		if (serviceProvider == null) {
			return null;
		}
		ITask task = taskListIndexService.getTask(serviceProvider.getRepositoryUrl(), taskId);
		if (task == null) {
			return null;
		}

		// get task handle for mylyn to get the TaskImage
		TaskHandle taskHandle = taskListService.retrieveTaskHandle(task.getHandleIdentifier());
		if (taskHandle == null) {
			return null;
		}
		String taskPriorityImageId = taskHandle.getTaskPriorityImageId();
		if (taskPriorityImageId == null) {
			return null;
		}

		TaskImage retrievedTaskImage = null;
		retrievedTaskImage = taskListService.retrieveTaskImage(taskPriorityImageId);

		return retrievedTaskImage;
	}

}
