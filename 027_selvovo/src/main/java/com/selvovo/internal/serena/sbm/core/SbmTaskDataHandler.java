/*
 * Sends task changes to SBM and prepares data for new tasks, handing remote work to the client
 * that the plugin's client manager holds for the repository. Posting creates an item when the task
 * data is new and updates it otherwise, then reports the id from the item the server returns.
 * Initialization requires a task kind and a project id and loads the repository configuration if
 * it is missing. It then builds the attributes for the kind and fills in the project, the kind and
 * any non-empty values supplied by the initialization data.
 */
package com.selvovo.internal.serena.sbm.core;

import com.selvovo.internal.serena.sbm.core.client.SbmClient;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskInitializationData;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Retrieves and sends data to the SBM repository
 */
public class SbmTaskDataHandler extends AbstractTaskDataHandler {

	@Override
	public RepositoryResponse postTaskData(TaskRepository repository, TaskData taskData,
			Set<TaskAttribute> oldAttributes, IProgressMonitor monitor) throws CoreException {

		// The license check runs before the client is obtained, so a failure here stops both
		// creation and update.
		SbmCoreUtils.checkLicense(monitor);

		SbmClient client = getClient(repository);

		if (taskData.isNew()) {
			// Item created.
			TaskData newTaskData = client.createItem(taskData, monitor);
			// The id is taken from the data returned by the server, because new local task data
			// has no repository id yet.
			return new RepositoryResponse(RepositoryResponse.ResponseKind.TASK_CREATED, newTaskData.getTaskId());
		} else {
			TaskData newTaskData = client.updateItem(taskData, oldAttributes, monitor);
			return new RepositoryResponse(RepositoryResponse.ResponseKind.TASK_UPDATED, newTaskData.getTaskId());
		}
	}

	@Override
	public boolean initializeTaskData(TaskRepository repository, TaskData data, ITaskMapping initializationData,
			IProgressMonitor monitor) throws CoreException {
		String taskKind = initializationData.getTaskKind();
		// The missing-kind error and the missing-project error share the same plugin id and code
		// and differ only in their message.
		if (StringUtils.isEmpty(taskKind)) {
			throw new CoreException(new RepositoryStatus(repository.getUrl(), IStatus.ERROR,
					"com.selvovo.serena.sbm.core", 7,
					Messages.SbmTaskDataHandler_Task_kind_required));
		}

		String projectId = initializationData.getProduct();
		if (StringUtils.isEmpty(projectId)) {
			throw new CoreException(new RepositoryStatus(repository.getUrl(), IStatus.ERROR,
					"com.selvovo.serena.sbm.core", 7,
					Messages.SbmTaskDataHandler_Project_id_required));
		}

		SbmClient client = getClient(repository);

		// The configuration must be loaded before initialization, because the attributes created
		// for the task kind are derived from it.
		client.ensureRepositoryConfiguration(monitor);
		SbmTaskDataUtil.initializeTaskData(repository, data, client.getRepositoryConfiguration(), taskKind);
		// These two values are written after the attribute set is built, so they override whatever
		// initialization placed there.
		data.getRoot().getMappedAttribute(TaskAttribute.PRODUCT).setValue(projectId);
		data.getRoot().getMappedAttribute(TaskAttribute.TASK_KIND).setValue(taskKind);
		if (initializationData instanceof TaskInitializationData) {
			TaskInitializationData taskInitializationData = (TaskInitializationData) initializationData;
			// Only attributes directly under the root are visited. Empty values are skipped so
			// they never blank out defaults, but a non-empty value for the product or kind id here
			// overwrites the values set just above.
			for (TaskAttribute attribute : data.getRoot().getAttributes().values()) {
				String value = taskInitializationData.getAttribute(attribute.getId());
				if(!StringUtils.isEmpty(value)) {
					attribute.setValue(value);
				}
				
			}
		}

		return true;
	}

	@Override
	public TaskAttributeMapper getAttributeMapper(TaskRepository repository) {
		// Each call returns a new mapper bound to the given repository.
		return new SbmTaskAttributeMapper(repository);
	}

	private SbmClient getClient(TaskRepository repository) {
		return SbmCorePlugin.getRepositoryConnector().getClientManager().getClient(repository);
	}

}
