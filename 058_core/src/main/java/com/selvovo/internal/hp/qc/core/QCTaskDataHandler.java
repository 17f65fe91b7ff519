/*
 * Moves task data between the task framework and the QC server through the client from the
 * connector's client manager. postTaskData authorizes, loads the repository configuration, turns
 * the TaskData into a QCItem and either creates or updates it. initializeTaskData reads a kind,
 * possibly written as "kind:requirementType", then writes the kind attribute and fills in defaults
 * from the configuration. Multi-task retrieval goes to the client, and single-task retrieval goes
 * to the connector.
 */
package com.selvovo.internal.hp.qc.core;

import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.model.QCTaskAttributeMapper;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCTaskDataUtil;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskInitializationData;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.osgi.util.NLS;

public class QCTaskDataHandler extends AbstractTaskDataHandler {

	/**
	 * Only route to the client manager and to single-task retrieval.
	 */
	private final QCRepositoryConnector repositoryConnector;

	public QCTaskDataHandler(QCRepositoryConnector repositoryConnector) {
		Assert.isNotNull(repositoryConnector);
		this.repositoryConnector = repositoryConnector;
	}

	@Override
	public RepositoryResponse postTaskData(TaskRepository repository, TaskData taskData,
			Set<TaskAttribute> oldAttributes, IProgressMonitor monitor) throws CoreException {
		// Authorization is checked before any client call.
		QCUtil.ensureQCAuthorized(repository, monitor);
		monitor = Policy.monitorFor(monitor);
		IQCClient client = repositoryConnector.getClientManager().getClient(repository);
		// Progress label: a new task shows the generic message, and an existing one shows its
		// mapped key if present.
		String taskName = Messages.QCTaskDataHandler_New_Task;

		if (!taskData.isNew()) {
			TaskAttribute taskKey = taskData.getRoot().getMappedAttribute(TaskAttribute.TASK_KEY);
			if (taskKey != null) {
				taskName = taskKey.getValue();
			}
		}
		monitor.beginTask(NLS.bind(Messages.QCTaskDataHandler_Submitting_Task_X, taskName), IProgressMonitor.UNKNOWN);

		// Must run before getRepositoryConfiguration so the conversion sees a loaded
		// configuration.
		client.ensureRepositoryConfiguration(monitor);

		QCItem item = QCTaskDataUtil.getQcItemFromTaskDataForSubmission(repository, oldAttributes, taskData,
				client.getRepositoryConfiguration());
		// A null conversion result is reported as error code 1 and nothing is sent.
		if (item != null) {
			// A new item gets its id from createItem, which goes into TASK_CREATED. An existing
			// item keeps its own id in TASK_UPDATED.
			if (item.isNew()) {
				String taskId = client.createItem(item, monitor);
				return new RepositoryResponse(RepositoryResponse.ResponseKind.TASK_CREATED, taskId);
			} else {
				client.updateItem(item, monitor);
				return new RepositoryResponse(RepositoryResponse.ResponseKind.TASK_UPDATED, item.getTaskId());
			}
		} else {
			throw new CoreException(new RepositoryStatus(repository, RepositoryStatus.ERROR,
					"com.selvovo.hp.qc.core", 1, //$NON-NLS-1$
					Messages.QCTaskDataHandler_Unable_to_update_or_create));
		}
	}

	@Override
	public boolean initializeTaskData(TaskRepository repository, TaskData data, ITaskMapping initializationData,
			IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		// Without a mapping or kind, nothing is written and false tells the caller initialization
		// did not happen.
		if (initializationData == null || initializationData.getTaskKind() == null) {
			return false;
		}

		String qcTaskKind = initializationData.getTaskKind();
		String requirementType = null;

		// An explicit requirementKind attribute wins. Otherwise "X:Y" is split into kind X and
		// requirement type Y, and Y is stored back so later readers of the mapping see it. Other
		// mapping types use the whole string as the kind.
		if (initializationData instanceof TaskInitializationData) {
			requirementType = ((TaskInitializationData) initializationData).getAttribute("requirementKind");//$NON-NLS-1$
			if (requirementType == null) {
				String[] parts = qcTaskKind.split(":"); //$NON-NLS-1$
				qcTaskKind = parts[0];
				if (parts.length > 1) {
					requirementType = parts[1];
					((TaskInitializationData) initializationData).setAttribute("requirementKind", requirementType); //$NON-NLS-1$
				}
			}
		}

		// An unrecognized kind skips all writing and returns false at the end.
		QCConstants.QCTaskKind taskKind = QCConstants.QCTaskKind.getFromQcTaskKind(qcTaskKind);
		if (taskKind != null) {
			// A recognized kind that cannot be created is an error (code 7), not a false return.
			if (!taskKind.canCreateNewTask()) {
				throw new CoreException(new RepositoryStatus(RepositoryStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
						7, NLS.bind(
								Messages.QCTaskDataHandler_Creation_not_supported_for_kind_X, taskKind)));
			}
			// The kind attribute is written before the folder attribute and before population, so
			// population runs on data that already carries its kind.
			TaskAttribute kindAttribute = data.getRoot().createAttribute("com.selvovo.qc.attribute_id_task_kind"); //$NON-NLS-1$
			data.getAttributeMapper().setValue(kindAttribute,
					getTaskKindForNewTask(repository, taskKind, requirementType));
			if (taskKind == QCConstants.QCTaskKind.REQUIREMENT) {
				QcTaskDataCreator.createFolderAttribute(data);
			}
			IQCClient client = repositoryConnector.getClientManager().getClient(repository);
			// Returns false after the kind attribute has already been set on data.
			if (client == null) {
				return false;
			}
			client.ensureRepositoryConfiguration(monitor);
			return QCTaskDataUtil.populateNewTaskData(repository, data, initializationData, taskKind, client.getRepositoryConfiguration(),
					client.getUserName());
		}

		return false;
	}

	/**
	 * Agile Manager requirements store the requirement type name, falling back to USER_STORY when
	 * requirementType is null or unrecognized. Everything else stores the enum's toString.
	 */
	private String getTaskKindForNewTask(TaskRepository repository, QCConstants.QCTaskKind taskKind, String requirementType) {
		if (QCUtil.isAgileManager(repository) && taskKind == QCConstants.QCTaskKind.REQUIREMENT) {
			QCConstants.QCRequirementType type = QCConstants.QCRequirementType.getFromQcRequirementType(requirementType);
			if (type == null) {
				type = QCConstants.QCRequirementType.USER_STORY;
			}
			return type.getQcRequirementType();
		} else {
			return taskKind.toString();
		}
	}

	@Override
	public QCTaskAttributeMapper getAttributeMapper(TaskRepository taskRepository) {
		return new QCTaskAttributeMapper(taskRepository, repositoryConnector);
	}

	// multi-task retrieval is only available for REST clients
	public boolean canGetMultiTaskData(TaskRepository repository) {
		return QCUtil.getClientVersionFromTaskRepository(repository).isREST();
	}

	/**
	 * Progress has one unit per task id. The client fills the collector and receives this handler
	 * for building each TaskData.
	 */
	public void getMultiTaskData(TaskRepository repository, Set<String> taskIds, TaskDataCollector collector,
			IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);

		QCUtil.ensureQCAuthorized(repository, monitor);
		IQCClient client = repositoryConnector.getClientManager().getClient(repository);
		monitor.beginTask(Messages.QCTaskDataHandler_retrieving_tasks, taskIds.size());
		client.getMultiTaskData(taskIds, this, collector, monitor);
	}

	public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor)
			throws CoreException {
		// Delegates to the connector, so both paths produce the same task data.
		return repositoryConnector.getTaskData(repository, taskId, monitor);
	}

	@Override
	public boolean canInitializeSubTaskData(TaskRepository repository, ITask task) {
		// The decision is delegated to QCUtil for this repository and task.
		return QCUtil.canCreateSubTask(repository, task);
	}

}
