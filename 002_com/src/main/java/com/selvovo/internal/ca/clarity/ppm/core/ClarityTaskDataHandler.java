/*
 * Submits Clarity task data to the server, prepares data for new tasks and supplies the attribute
 * mapper. A submission checks the license and the task's external ID and project before contacting
 * the client. New tasks are created in one call; existing tasks are first validated, then updated,
 * and when time worked entries need submitting the task is fetched again, the time worked
 * attributes are copied onto that fresh copy and sent in a separate call. Initialization fills
 * schema defaults, an optional project and, when a repository property asks for it, a generated
 * external ID.
 */
package com.selvovo.internal.ca.clarity.ppm.core;

import com.selvovo.internal.ca.clarity.ppm.core.client.ClarityClient;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTimeWorkedUtil;

import java.util.Date;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.RepositoryResponse.ResponseKind;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class ClarityTaskDataHandler extends AbstractTaskDataHandler {

	@Override
	public RepositoryResponse postTaskData(TaskRepository repository, TaskData taskData, Set<TaskAttribute> oldAttributes,
			IProgressMonitor monitor) throws CoreException {

		// Two units: one for the license check and one for the create or update.
		monitor.beginTask(Messages.ClarityTaskDataHandler_Submitting_task, 2);
		ClarityUtil.checkLicense(Policy.subMonitorFor(monitor, 1));

		ClarityUtil.checkExternalIdExists(taskData);
		ClarityUtil.checkAndGetProjectId(taskData);

		ClarityClient client = getClient(repository);
		IProgressMonitor subMonitor = Policy.subMonitorFor(monitor, 1);
		if (taskData.isNew()) {
			TaskData data = client.createTask(taskData, subMonitor);
			// The response carries the ID of the TaskData that createTask returns, not that of the
			// submitted data.
			return new RepositoryResponse(ResponseKind.TASK_CREATED, data.getTaskId());
		} else {
			updateTask(taskData, oldAttributes, client, subMonitor);
			return new RepositoryResponse(ResponseKind.TASK_UPDATED, taskData.getTaskId());
		}

	}

	private void updateTask(TaskData taskData, Set<TaskAttribute> oldAttributes, ClarityClient client,
			IProgressMonitor monitor) throws CoreException {
		// Three units: validation, the task update and the time worked submission.
		monitor.beginTask(Messages.ClarityTaskDataHandler_Submitting_task, 3);

		// Validation runs before any client call, so a rejected change sends nothing to the
		// server.
		validateTask(taskData, oldAttributes);

		monitor.worked(1);

		// update the task with the changes in the given task data
		client.updateTask(taskData, Policy.subMonitorFor(monitor, 1));

		// check if the task data has any time worked entries
		if (ClarityTimeWorkedUtil.needsTimeWorkedSubmission(taskData)) {
			// The third unit is split again into the fetch and the time worked submission.
			monitor = Policy.subMonitorFor(monitor, 1);
			monitor.beginTask(Messages.ClarityTaskDataHandler_Submitting_task, 2);
			TaskData updatedTaskData = client.getTask(taskData.getTaskId(), Policy.subMonitorFor(monitor, 1));
			// Time worked is copied onto data fetched after the update, so it is submitted against
			// the task as the server now holds it.
			ClarityTimeWorkedUtil.copyTimeWorkedAttributes(taskData, updatedTaskData);
			client.updateTimeWorked(updatedTaskData, Policy.subMonitorFor(monitor, 1));
		}
		monitor.done();
	}

	private void validateTask(TaskData taskData, Set<TaskAttribute> oldAttributes) throws CoreException {
		// if the external task id field was modified, fail
		if (containsExternalId(oldAttributes)) {
			// oldAttributes holds the attributes that were changed, so any change to the external
			// ID is refused.
			throwValidationError(Messages.ClarityTaskDataHandler_CannotUpdateExternalId);
		}

		// ensure that we have start and finish dates set and that start <= finish
		if (!hasValidStartAndFinishDate(taskData)) {
			throwValidationError(Messages.ClarityTaskDataHandler_StartMustBeBeforeFinish);
		}
	}

	private void throwValidationError(String message) throws CoreException {
		throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
				7, message));
	}

	/**
	 * A missing start or finish date fails; equal dates pass, and a start after the finish fails.
	 */
	private boolean hasValidStartAndFinishDate(TaskData taskData) {
		TaskAttribute startAttribute = ClarityUtil.getAttribute(taskData, ClarityTaskSchema.getInstance().DATE_START);
		TaskAttribute finishAttribute = ClarityUtil.getAttribute(taskData, ClarityTaskSchema.getInstance().DATE_FINISH);
		Date startDate = taskData.getAttributeMapper().getDateValue(startAttribute);
		Date finishDate = taskData.getAttributeMapper().getDateValue(finishAttribute);
		if (startDate == null || finishDate == null) {
			return false;
		}

		if (startDate.equals(finishDate) || startDate.before(finishDate)) {
			return true;
		}
		return false;
	}

	private boolean containsExternalId(Set<TaskAttribute> attributes) {
		String externalTaskIdAttrId = ClarityTaskSchema.getInstance().TASK_KEY.getKey();

		// A null set counts as no changed attributes.
		if (attributes != null) {
			for (TaskAttribute attr : attributes) {
				if (attr.getId().equals(externalTaskIdAttrId)) {
					return true;
				}
			}
		}
		return false;
	}

	private ClarityClient getClient(TaskRepository repository) {
		return ClarityCorePlugin.getRepositoryConnector().getClientManager().getClient(repository);
	}

	@Override
	public boolean initializeTaskData(TaskRepository repository, TaskData data, ITaskMapping initializationData,
			IProgressMonitor monitor) throws CoreException {
		ClarityTaskSchema schema = ClarityTaskSchema.getInstance();
		schema.initialize(data);

		// The project ID comes from the mapping's product value; with no mapping no project is
		// set.
		String projectId = (initializationData == null) ? null : initializationData.getProduct();

		if (StringUtils.isNotEmpty(projectId)) {
			// The project is checked with the client before it is written into the data.
			getClient(repository).ensureProject(projectId, monitor);
			ClarityUtil.getAttribute(data, schema.PROJECT).setValue(projectId);
		}

		// New tasks start at outline level 1 with status 0.
		ClarityUtil.getAttribute(data, schema.OUTLINE_LEVEL).setValue("1");
		ClarityUtil.getAttribute(data, schema.STATUS).setValue("0");

		String isAutoPopulate = repository.getProperty("com.selvovo.clarity.ppm.autopopulate.external.id");
		// The property is compared ignoring case; when it is "true", the external ID is seeded
		// with the current time in milliseconds as a decimal string.
		if ("true".equalsIgnoreCase(isAutoPopulate)) {
			ClarityUtil.getAttribute(data, schema.TASK_KEY).setValue(Long.toString(System.currentTimeMillis()));
		}
		return true;
	}

	@Override
	public TaskAttributeMapper getAttributeMapper(TaskRepository repository) {
		// A new mapper is created on each call.
		return new ClarityTaskAttributeMapper(repository);
	}

}
