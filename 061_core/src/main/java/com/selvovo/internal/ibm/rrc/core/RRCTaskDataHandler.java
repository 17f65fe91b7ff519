/*
 * Connects Mylyn's task editor to the RRC client. initializeTaskData prepares a new requirement's
 * attributes, and postTaskData checks and submits edits. Before a submit, the license is checked
 * and validateTaskData gathers the summary and read-only checks into one MultiStatus, so the user
 * sees every failure together. New task data goes through createRequirement, and existing data
 * goes through putRequirement. Both entry points get the client from the connector passed in at
 * construction.
 */
package com.selvovo.internal.ibm.rrc.core;

import com.selvovo.internal.ibm.rrc.core.client.RRCClient;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCResourceShape;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class RRCTaskDataHandler extends AbstractTaskDataHandler {

	private final RRCRepositoryConnector connector;

	public RRCTaskDataHandler(RRCRepositoryConnector connector) {
		this.connector = connector;
	}

	@Override
	public RepositoryResponse postTaskData(TaskRepository repository, TaskData taskData,
			Set<TaskAttribute> oldAttributes, IProgressMonitor monitor) throws CoreException {
		try {
			// Policy.monitorFor replaces a null monitor with a no-op one, so the finally block can
			// safely call done.
			monitor = Policy.monitorFor(monitor);
			// There are two units of work: one for the license check and one for the create or
			// update call.
			monitor.beginTask(Messages.RRCTaskDataHandler_submitting_requirement, 2);

			connector.checkLicense(Policy.subMonitorFor(monitor, 1));
			// Validation throws before the client is fetched, so invalid data does not reach the
			// server.
			validateTaskData(taskData, oldAttributes);

			RRCClient client = connector.getClient(repository);
			// The response kind tells Mylyn whether to adopt the new id returned by
			// createRequirement or keep the existing task id.
			if (taskData.isNew()) {
				String taskId = client.createRequirement(taskData, Policy.subMonitorFor(monitor, 1));
				return new RepositoryResponse(RepositoryResponse.ResponseKind.TASK_CREATED, taskId);
			} else {
				client.putRequirement(taskData, oldAttributes, Policy.subMonitorFor(monitor, 1));
				return new RepositoryResponse(RepositoryResponse.ResponseKind.TASK_UPDATED, taskData.getTaskId());
			}
		} finally {
			monitor.done();
		}
	}

	@Override
	public boolean initializeTaskData(TaskRepository repository, TaskData data, ITaskMapping initializationData,
			IProgressMonitor monitor) throws CoreException {

		// A null or empty project or kind aborts initialization with an ERROR status instead of
		// returning false.
		String product = initializationData.getProduct();
		if (StringUtils.isEmpty(product)) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.selvovo.ibm.rrc.core", Messages.RRCTaskDataHandler_NeedsProjectArea));
		}

		String kind = initializationData.getTaskKind();
		if (StringUtils.isEmpty(kind)) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.selvovo.ibm.rrc.core", Messages.RRCTaskDataHandler_NeedsTaskKind));
		}

		// The project attribute is created under the product key, which RRCTaskAttributeMapper
		// recognises as PROJECT and fills with options.
		TaskAttribute productAttribute = data.getRoot().createMappedAttribute(TaskAttribute.PRODUCT);
		productAttribute.setValue(product);
		TaskAttributeMetaData metaData = productAttribute.getMetaData();
		metaData.setType(TaskAttribute.TYPE_SINGLE_SELECT);
		metaData.setKind(TaskAttribute.KIND_DEFAULT);
		metaData.setLabel(Messages.GetRequirementOperation_ProjectArea);
		
		// The summary starts empty. validateRequiredAttributes rejects a later submit if it is
		// still blank.
		TaskAttribute summaryAttribute = data.getRoot().createMappedAttribute(TaskAttribute.SUMMARY);
		metaData = summaryAttribute.getMetaData();
		metaData.setType(TaskAttribute.TYPE_SHORT_TEXT);
		metaData.setKind(TaskAttribute.KIND_DEFAULT);
		metaData.setLabel(Messages.RRCTaskDataHandler_Summary);

		// The kind is stored under the schema's TYPE key, which is TaskAttribute.TASK_KIND and is
		// flagged read-only.
		TaskAttribute kindAttribute = data.getRoot().createMappedAttribute(RRCTaskSchema.getDefault().TYPE.getKey());
		kindAttribute.setValue(kind);

		RRCClient client = connector.getClient(repository);
		// The repository configuration is ensured before the resource shape is looked up from the
		// task data.
		client.ensureRepositoryConfiguration(monitor);

		// Set "/" as parent folder by default.
		RRCTaskDataUtil.createTaskAttribute(data, RRCTaskSchema.getDefault().FOLDER.getKey(), "/");

		// Include additional attributes
		RRCResourceShape shape = client.getResourceShape(data, monitor);
		// A null shape is tolerated. The task then carries only the attributes set above.
		if (shape != null) {
			shape.addMissingAttributes(data.getRoot());
		}

		return true;
	}

	/**
	 * A new mapper is created on each call. It holds only the repository.
	 */
	@Override
	public TaskAttributeMapper getAttributeMapper(TaskRepository repository) {
		return new RRCTaskAttributeMapper(repository);
	}

	/**
	 * Performs client-side validation of a {@link TaskData} instance
	 * 
	 * @param taskData
	 * @param oldAttributes
	 * @throws CoreException
	 *             if the task data fails validation constraints. The exceptions
	 *             status will be a {@link MultiStatus}, with children per
	 *             validation error.
	 */
	private void validateTaskData(TaskData taskData, Set<TaskAttribute> oldAttributes) throws CoreException {
		// The parent status and its ERROR children share the plugin id and code 7.
		MultiStatus status = new MultiStatus("com.selvovo.ibm.rrc.core", 7,
				Messages.RRCTaskDataHandler_cannotSubmitTask, null);
		validateRequiredAttributes(taskData, status);
		validateReadOnlyAttributes(taskData, oldAttributes, status);

		// Submission is refused only when at least one validator added a child status.
		if (status.getChildren().length > 0) {
			throw new CoreException(status);
		}
	}

	private void validateRequiredAttributes(TaskData taskData, MultiStatus status) {
		RepositoryStatus errorStatus = new RepositoryStatus(IStatus.ERROR, "com.selvovo.ibm.rrc.core", 7,
				Messages.RRCTaskDataHandler_missingRequiredAttributes);

		TaskAttribute summaryAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.SUMMARY);
		// A missing attribute or whitespace-only text fails this check, because isBlank treats "
		// " as blank. Each failure adds one ERROR child followed by one INFO child.
		if (summaryAttribute == null || StringUtils.isBlank(summaryAttribute.getValue())) {
			status.add(errorStatus);
			status.add(new Status(IStatus.INFO, "com.selvovo.ibm.rrc.core", Messages.RRCTaskDataHandler_emptySummary));
		}
	}

	private void validateReadOnlyAttributes(TaskData taskData, Set<TaskAttribute> oldAttributes, MultiStatus status) {
		RepositoryStatus errorStatus = null;
		final List<IStatus> infoStati = new ArrayList<IStatus>();

		// Each read-only or disabled attribute in the set yields an INFO status naming its id.
		for (TaskAttribute attribute : oldAttributes) {
			if (attribute.getMetaData().isReadOnly() || attribute.getMetaData().isDisabled()) {
				infoStati.add(new Status(IStatus.INFO, "com.selvovo.ibm.rrc.core", NLS.bind(
						Messages.RRCTaskDataHandler_attribute0IsReadOnly, attribute.getId())));
			}
		}

		// A single ERROR heading is added only when some INFO exists, and it comes before the INFO
		// entries. For example, two offending attributes produce three children.
		if (!infoStati.isEmpty()) {
			errorStatus = new RepositoryStatus(IStatus.ERROR, "com.selvovo.ibm.rrc.core", 7,
					Messages.RRCTaskDataHandler_writingReadOnly);
			status.add(errorStatus);
			for (IStatus infoStatus : infoStati) {
				status.add(infoStatus);
			}

		}
	}
}
