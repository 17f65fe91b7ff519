/*
 * Connects Mylyn's task framework to an RRC requirements server. Queries, single-requirement
 * retrieval, deletion and configuration updates are all delegated to an RRCClient, which a lazily
 * created RRCClientManager hands out per TaskRepository. Query and retrieval first check the
 * license, splitting a two-unit progress monitor between that check and the server call. Change
 * detection compares the stored task's modification date and nav:parent value with freshly fetched
 * TaskData. updateTaskFromTaskData copies nav:parent onto the task so the next comparison has a
 * value to compare against.
 */
package com.selvovo.internal.ibm.rrc.core;

import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.auth.AuthenticationUtil;
import com.selvovo.internal.ibm.rrc.core.client.RRCClient;
import com.selvovo.internal.ibm.rrc.core.client.RRCClientManager;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;
import org.eclipse.osgi.util.NLS;

/**
 * Mylyn connector for RRC.
 */
public class RRCRepositoryConnector extends AbstractRepositoryConnector implements IAdaptable {

	/**
	 * Used when the system property below is not set; getApplicationPath returns whichever
	 * applies.
	 */
	public static final String DEFAULT_APPLICATION_PATH = "/rm";

	/**
	 * The system property naming the path to the application.
	 */
	public static final String APPLICATION_PATH_PROPERTY = "com.selvovo.ibm.rrc.application.path";

	/**
	 * Created once in the constructor with a back reference to this connector, and returned as is
	 * by getTaskDataHandler.
	 */
	private final RRCTaskDataHandler taskDataHandler;

	/**
	 * Stays null when RRCCorePlugin has no default instance; the client manager is then built with
	 * a null cache file.
	 */
	private File repositoryConfigurationCache;

	/**
	 * Created on first use by getClientManager rather than in the constructor. As a result,
	 * saveConfiguration writes a cache only once a manager exists.
	 */
	private RRCClientManager clientManager;

	public RRCRepositoryConnector() {
		// Registration does not depend on the plugin's default instance, which is checked only
		// afterwards.
		RRCCorePlugin.setRepositoryConnector(this);
		if (RRCCorePlugin.getDefault() != null) {
			repositoryConfigurationCache = RRCCorePlugin.getDefault().getRepositoryConfigurationCache();
		}
		this.taskDataHandler = new RRCTaskDataHandler(this);
	}

	/**
	 * Builds the manager from the cache file captured at construction, so a cache the plugin
	 * provides later is not picked up once the manager exists.
	 */
	public RRCClientManager getClientManager() {
		if (clientManager == null) {
			clientManager = new RRCClientManager(repositoryConfigurationCache);
		}
		return clientManager;
	}

	/**
	 * A failed license check or query is returned as the CoreException's status instead of being
	 * thrown, so an unlicensed connector yields a WARNING status. Hits reach the collector one at
	 * a time, only after the client has returned the whole list.
	 */
	@Override
	public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
			ISynchronizationSession session, IProgressMonitor monitor) {
		try {
			// Policy.monitorFor substitutes a usable monitor for null, so callers may pass null
			// here.
			monitor = Policy.monitorFor(monitor);
			monitor.beginTask(Messages.RRCRepositoryConnector_performing_query, 2);
			checkLicense(Policy.subMonitorFor(monitor, 1));
			List<TaskData> queryHits = getClient(repository).performQuery(query, Policy.subMonitorFor(monitor, 1));
			for (TaskData requirement : queryHits) {
				collector.accept(requirement);
			}

			return Status.OK_STATUS;
		} catch (CoreException e) {
			return e.getStatus();
		} finally {
			// done runs on every path, including when an error status is returned.
			monitor.done();
		}
	}

	/**
	 * Every server call in this class goes through this method, so a subclass can override it to
	 * supply a different client.
	 */
	protected RRCClient getClient(TaskRepository repository) {
		return getClientManager().getClient(repository);
	}

	@Override
	public boolean canCreateNewTask(TaskRepository repository) {
		return true;
	}

	@Override
	public boolean canCreateTaskFromKey(TaskRepository repository) {
		// A task cannot be opened from a typed key here; the adapter's getTaskData provides the
		// key-based lookup instead.
		return false;
	}

	@Override
	public String getConnectorKind() {
		return RRCConstants.CONNECTOR_KIND;
	}

	@Override
	public String getLabel() {
		return Messages.RRCRepositoryConnector_ConnectorLabel;
	}

	@Override
	public String getRepositoryUrlFromTaskUrl(String taskFullUrl) {
		return RRCTaskDataUtil.getRepositoryUrlFromTaskUrl(taskFullUrl);
	}

	/**
	 * Checks if the connector is licensed.
	 * 
	 * @param monitor
	 *            may be null
	 * @throws CoreException
	 *             if the connector is not licensed
	 */
	public void checkLicense(IProgressMonitor monitor) throws CoreException {
		// AuthenticationUtil decides per feature id. A refusal becomes a WARNING RepositoryStatus
		// with code 7, which performQuery returns and getTaskData propagates.
		if (AuthenticationUtil.isNotAuthorized(RRCConstants.LICENSE_FEATURE_ID, monitor)) {
			throw new CoreException(new RepositoryStatus(IStatus.WARNING, "com.selvovo.ibm.rrc.core", 7,
					Messages.RRCLicenseUtil_ConnectorDisabled));
		}
	}

	/**
	 * Maps each project UUID to its project name from the client's repository configuration. If
	 * two projects share a UUID, the later one's name wins.
	 */
	public Map<String, String> getProjects(TaskRepository taskRepository) {
		Map<String, String> result = new HashMap<String, String>();
		RRCClient theClient = getClient(taskRepository);
		List<RRCProject> projects = theClient.getRepositoryConfiguration().getProjects();
		for (RRCProject project : projects) {
			result.put(project.getUuid(), project.getProjectName());
		}
		return result;
	}

	@Override
	public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor)
			throws CoreException {

		// Uses the same two-unit progress split as performQuery, but errors propagate as
		// CoreException. A null result from the client becomes an ERROR whose message names the
		// task id.
		try {
			monitor = Policy.monitorFor(monitor);
			monitor.beginTask(Messages.RRCRepositoryConnector_retrieving_requirement, 2);
			checkLicense(Policy.subMonitorFor(monitor, 1));
			TaskData requirement = getClient(repository).getRequirement(taskId, Policy.subMonitorFor(monitor, 1));
			if (requirement == null) {
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.ibm.rrc.core", NLS.bind(
						Messages.RRCRepositoryConnector_RequirementNotFound, taskId)));
			}
			return requirement;
		} finally {
			monitor.done();
		}
	}

	@Override
	public String getTaskIdFromTaskUrl(String taskFullUrl) {
		return RRCTaskDataUtil.getTaskIdFromResourceUrl(taskFullUrl);
	}

	@Override
	public String getTaskUrl(String repositoryUrl, String taskId) {
		return RRCTaskDataUtil.getResourceUrl(repositoryUrl, taskId);
	}

	@Override
	public boolean hasTaskChanged(TaskRepository taskRepository, ITask task, TaskData taskData) {
		// Either test alone marks the task as changed, so moving a requirement to another folder
		// triggers an update even when its modification date is unchanged.
		return hasModificationDateChanged(task, taskData) || hasFolderChanged(task, taskData);

	}

	private boolean hasModificationDateChanged(ITask task, TaskData taskData) {
		Date taskModificationDate = task.getModificationDate();
		TaskAttribute modificationAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.DATE_MODIFICATION);
		// Missing data on either side counts as a change, so a task without a stored date is
		// always refreshed.
		if (taskModificationDate == null || modificationAttribute == null) {
			return true;
		} else {
			String taskDataModification = modificationAttribute.getValue();
			// The attribute is parsed as epoch milliseconds in a decimal string. For example,
			// "12345" becomes new Date(12345), which equals the task's date only if that is also
			// exactly 12345 ms.
			Date taskDataModificationDate = new Date(Long.valueOf(taskDataModification));
			return !taskDataModificationDate.equals(taskModificationDate);
		}
	}

	private boolean hasFolderChanged(ITask task, TaskData taskData) {
		String parentFolder = task.getAttribute(RRCConstants.NAV_PARENT);
		TaskAttribute folderAttr = taskData.getRoot().getAttribute(RRCConstants.NAV_PARENT);
		// A missing nav:parent on either side counts as changed; otherwise the two values are
		// compared as exact strings.
		if (parentFolder == null || folderAttr == null) {
			return true;
		} else {
			return !parentFolder.equals(folderAttr.getValue());
		}
	}

	/**
	 * Delegates to the repository's client; any failure reaches the caller as a CoreException.
	 */
	public void updateRepositoryConfiguration(TaskRepository taskRepository, IProgressMonitor monitor)
			throws CoreException {
		RRCClient client = getClient(taskRepository);
		client.updateRepositoryConfiguration(monitor);

	}

	@Override
	public void updateTaskFromTaskData(TaskRepository taskRepository, ITask task, TaskData taskData) {
		// The cast requires getTaskMapping to yield a TaskMapper.
		TaskMapper scheme = (TaskMapper) getTaskMapping(taskData);
		// Full data is applied as a whole. Partial data sets only the key, summary, URL and
		// completion date, so fields the partial result does not carry are left as they were on
		// the task.
		if (!taskData.isPartial()) {
			scheme.applyTo(task);
			// Both branches record nav:parent on the task, which is the value hasFolderChanged
			// compares against later.
			updateNavParentAttribute(task, taskData);
		} else {
			task.setTaskKey(scheme.getTaskKey());
			task.setSummary(scheme.getSummary());
			task.setUrl(scheme.getTaskUrl());
			task.setCompletionDate(scheme.getCompletionDate());

			// add nav:parent attribute
			updateNavParentAttribute(task, taskData);
		}
	}

	/**
	 * When the data carries no nav:parent, the task keeps whatever value it already had.
	 */
	private void updateNavParentAttribute(ITask task, TaskData taskData) {
		TaskAttribute parentAttr = taskData.getRoot().getAttribute(RRCConstants.NAV_PARENT);
		if (parentAttr != null) {
			task.setAttribute(RRCConstants.NAV_PARENT, parentAttr.getValue());
		}
	}

	@Override
	public RRCTaskDataHandler getTaskDataHandler() {
		return taskDataHandler;
	}

	/**
	 * Persists the client cache only if a manager was ever created.
	 */
	public void saveConfiguration() {
		if (clientManager != null) {
			clientManager.writeCache();
		}
	}

	@Override
	public boolean canDeleteTask(TaskRepository repository, ITask task) {
		return true;
	}

	/**
	 * Failures arrive as CoreException from the client; OK is returned only after the delete call
	 * completes.
	 */
	@Override
	public IStatus deleteTask(TaskRepository repository, ITask task, IProgressMonitor monitor) throws CoreException {
		RRCClient client = getClient(repository);
		client.deleteRequirement(task.getTaskId(), monitor);
		return Status.OK_STATUS;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		// Each request creates a new adapter wrapping this connector; any other adapter type
		// yields null.
		if (adapter == RepositoryConnectorAdapter.class) {
			return new RRCRepositoryConnectorAdapter(this);
		}
		return null;
	}

	/**
	 * The system property is read on every call, so a runtime change affects later callers.
	 */
	public static String getApplicationPath() {
		return System.getProperty(APPLICATION_PATH_PROPERTY, DEFAULT_APPLICATION_PATH);
	}

}
