/*
 * Connects the task framework to the repository. It answers capability questions, converts between
 * task IDs and web URLs, and hands data retrieval, queries, deletion and configuration updates to
 * per-repository clients from a lazily created client manager. Attachment and task data work goes
 * to handlers created once in the constructor. getTaskData and performQuery run the license check
 * in SbmCoreUtils first. The constructor registers this instance with the plugin so the attachment
 * handler can reach the client manager through it.
 */
package com.selvovo.internal.serena.sbm.core;

import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.serena.sbm.core.client.SbmClientManager;
import com.selvovo.internal.serena.sbm.core.client.configuration.SbmRepositoryConfiguration;
import com.selvovo.internal.serena.sbm.core.model.SbmUser;

import java.io.File;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryElement;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.data.TaskHistory;
import org.eclipse.mylyn.tasks.core.data.TaskRelation;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;

/**
 * Repository Connector for SBM
 * 
 */
public class SbmRepositoryConnector extends AbstractRepositoryConnector implements IAdaptable {

	private final SbmTaskAttachmentHandler taskAttachmentHandler;
	private final SbmTaskDataHandler taskDataHandler;
	/**
	 * The cache file location is taken from the plugin at construction and stays null when the
	 * plugin has no default instance. It is passed as is to the client manager.
	 */
	private File repositoryConfigurationCache;
	/**
	 * Created on first use by getClientManager. saveConfiguration writes nothing while it is still
	 * null.
	 */
	private SbmClientManager clientManager;

	public SbmRepositoryConnector() {
		SbmCorePlugin.getDefault();
		// Registration happens before the handlers exist. SbmTaskAttachmentHandler later looks
		// this connector up through the plugin to obtain clients.
		SbmCorePlugin.setRepositoryConnector(this);
		if (SbmCorePlugin.getDefault() != null) {
			repositoryConfigurationCache = SbmCorePlugin.getDefault().getRepositoryConfigurationCache();
		}
		taskAttachmentHandler = new SbmTaskAttachmentHandler();
		taskDataHandler = new SbmTaskDataHandler();

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object getAdapter(Class adapter) {
		// Each request for this adapter type returns a new adapter wrapping this connector. Any
		// other type is left to the platform adapter manager.
		if (adapter == RepositoryConnectorAdapter.class) {
			return new SbmRepositoryConnectorAdapter(this);
		}
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	/**
	 * Synchronized so that concurrent first calls create a single manager around the shared cache
	 * file.
	 */
	public synchronized SbmClientManager getClientManager() {
		if (clientManager == null) {
			clientManager = new SbmClientManager(repositoryConfigurationCache);
		}
		return clientManager;
	}

	@Override
	public boolean canCreateNewTask(TaskRepository repository) {
		// Creation is allowed only when the repository property PROP_ALLOW_MODIFY_TASK reads as
		// true. A missing property gives false.
		return BooleanUtils.toBoolean(repository.getProperty(SbmCoreConstants.PROP_ALLOW_MODIFY_TASK));
	}

	@Override
	public boolean canCreateTaskFromKey(TaskRepository repository) {
		return false;
	}

	@Override
	public String getConnectorKind() {
		return SbmCoreConstants.CONNECTOR_KIND;
	}

	@Override
	public String getLabel() {
		return SbmCoreConstants.CONNECTOR_NAME;
	}

	@Override
	public String getRepositoryUrlFromTaskUrl(String taskFullUrl) {
		// return full baseUrl
		if (taskFullUrl.contains(SbmCoreConstants.TASK_URL_WEBAPP_SUFFIX)) {
			// Keeps everything before the web-app suffix and drops one trailing slash, so a URL
			// whose part before tmtrack/tmtrack.dll is 'base/' yields 'base'. URLs without the
			// suffix give null.
			String result = StringUtils.substringBefore(taskFullUrl, SbmCoreConstants.TASK_URL_WEBAPP_SUFFIX);
			if (result.endsWith("/")) {
				result = result.substring(0, result.length() - 1);
			}
			return result;
		}
		return null;
	}

	@Override
	public TaskData getTaskData(TaskRepository taskRepository, String taskId, IProgressMonitor monitor)
			throws CoreException {
		SbmCoreUtils.checkLicense(monitor);
		// The license check must pass before the client is asked for data. A failure propagates as
		// a CoreException.
		return getClientManager().getClient(taskRepository).getTaskData(taskId, monitor);
	}

	@Override
	public String getTaskIdFromTaskUrl(String taskFullUrl) {
		// Reverses getTaskUrl. TableId and RecordId must both be present and all digits, so
		// TableId=1000 with RecordId=42 gives '1000:42', while a missing or non-numeric value
		// gives null.
		String tableId = parseURLQueryParam(taskFullUrl, SbmCoreConstants.TASK_URL_WEBAPP_QUERYPARAM_TABLE);
		String itemId = parseURLQueryParam(taskFullUrl, SbmCoreConstants.TASK_URL_WEBAPP_QUERYPARAM_ITEM);
		if (NumberUtils.isDigits(tableId) && NumberUtils.isDigits(itemId)) {
			return tableId + ":" + itemId;
		}
		return null;
	}

	/**
	 * Extracts a query parameter from a URI; URLs that don't contain a
	 * hostname are handled too.
	 * 
	 * @param uri
	 *            URI to parse, no hostname is required.
	 * @param paramName
	 *            name of the query parameter to be extracted
	 * @return value of the query parameter
	 */

	private static String parseURLQueryParam(String uri, String paramName) {
		try {
			// Parsing through java.net.URI lets relative URIs without a host work. The first
			// parameter with a matching name wins, and a malformed URI returns null just like a
			// missing parameter.
			List<NameValuePair> params = URLEncodedUtils.parse(new URI(uri), "UTF-8");
			for (NameValuePair param : params) {
				if (param.getName().equals(paramName)) {
					return param.getValue();
				}
			}
			return null;
		} catch (URISyntaxException e) {
			return null;
		}
	}

	@Override
	public String getTaskUrl(String repositoryUrl, String taskId) {
		return SbmCoreUtils.getTaskUrl(repositoryUrl, taskId);
	}

	@Override
	public boolean hasTaskChanged(TaskRepository taskRepository, ITask task, TaskData taskData) {
		TaskAttribute modDateAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.DATE_MODIFICATION);
		// A missing modification date on either side counts as a change, so the task is
		// synchronized again.
		if (modDateAttribute == null || task.getModificationDate() == null) {
			// missing data - must re-sync?
			return true;
		}
		Date newModDate = getTaskDataHandler().getAttributeMapper(taskRepository).getDateValue(modDateAttribute);
		// ObjectUtils.compare treats null as smaller, so a null parsed date set against a stored
		// date also reports a change. Only equal dates return false.
		if (ObjectUtils.compare(task.getModificationDate(), newModDate) != 0) {
			return true;
		}

		return false;

	}

	@Override
	public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
			ISynchronizationSession session, IProgressMonitor monitor) {
		try {
			SbmCoreUtils.checkLicense(monitor);
			// License and client failures are returned as the exception's status instead of being
			// thrown.
			return getClientManager().getClient(repository).performQuery(query, collector, monitor);
		} catch (CoreException e) {
			return e.getStatus();
		}

	}

	// Mylyn 3.17's AbstractRepositoryConnector has no validateQuery: the query wizard calls it directly
	public void validateQuery(TaskRepository repository, IRepositoryQuery query, IProgressMonitor monitor)
			throws CoreException {
		// Runs the query with no collector and without the license check. Only the returned status
		// matters, and any status that is not OK is thrown as a CoreException.
		IStatus status = getClientManager().getClient(repository).performQuery(query, null,
				BigInteger.ONE, monitor);
		if (!status.isOK()) {
			throw new CoreException(status);
		}
	}

	@Override
	public void updateTaskFromTaskData(TaskRepository taskRepository, ITask task, TaskData taskData) {
		// Restoring the saved date for partial task data means applying partial data never moves
		// the stored modification date that hasTaskChanged compares against.
		Date origModificationDate = task.getModificationDate();
		new SbmTaskMapper(taskData).applyTo(task);
		if (taskData.isPartial()) {
			task.setModificationDate(origModificationDate);
		}
	}

	@Override
	public boolean canCreateRepository() {
		return super.canCreateRepository();
	}

	@Override
	public boolean canDeleteTask(TaskRepository repository, ITask task) {
		// Deletion is gated by the same property as task creation.
		return BooleanUtils.toBoolean(repository.getProperty(SbmCoreConstants.PROP_ALLOW_MODIFY_TASK));
	}

	@Override
	public boolean canGetTaskHistory(TaskRepository repository, ITask task) {
		return super.canGetTaskHistory(repository, task);
	}

	@Override
	public boolean canQuery(TaskRepository repository) {
		return super.canQuery(repository);
	}

	@Override
	public boolean canSynchronizeTask(TaskRepository taskRepository, ITask task) {
		return super.canSynchronizeTask(taskRepository, task);
	}

	@Override
	public IStatus deleteTask(TaskRepository repository, ITask task, IProgressMonitor monitor) throws CoreException {
		// Reports OK once deleteItem returns, so failures surface only as thrown CoreExceptions.
		getClientManager().getClient(repository).deleteItem(task, monitor);
		return Status.OK_STATUS;
	}

	@Override
	public URL getAuthenticatedUrl(TaskRepository repository, IRepositoryElement element) {
		return super.getAuthenticatedUrl(repository, element);
	}

	@Override
	public String getShortLabel() {
		return super.getShortLabel();
	}

	@Override
	public AbstractTaskAttachmentHandler getTaskAttachmentHandler() {
		return taskAttachmentHandler;
	}

	@Override
	public SbmTaskDataHandler getTaskDataHandler() {
		return taskDataHandler;
	}

	@Override
	public TaskHistory getTaskHistory(TaskRepository repository, ITask task, IProgressMonitor monitor)
			throws CoreException {
		return super.getTaskHistory(repository, task, monitor);
	}

	@Override
	public String[] getTaskIdsFromComment(TaskRepository repository, String comment) {
		return super.getTaskIdsFromComment(repository, comment);
	}

	@Override
	public ITaskMapping getTaskMapping(TaskData taskData) {
		return new SbmTaskMapper(taskData);
	}

	@Override
	public Collection<TaskRelation> getTaskRelations(TaskData taskData) {
		return SbmTaskDataUtil.getTaskRelations(taskData);
	}

	@Override
	public boolean hasRepositoryDueDate(TaskRepository taskRepository, ITask task, TaskData taskData) {
		return super.hasRepositoryDueDate(taskRepository, task, taskData);
	}

	@Override
	public void preSynchronization(ISynchronizationSession event, IProgressMonitor monitor) throws CoreException {
		super.preSynchronization(event, monitor);
	}

	public void updateRepositoryConfiguration(TaskRepository taskRepository, IProgressMonitor monitor)
			throws CoreException {
		// Refreshes the client's configuration in place. Writing the manager's cache is a separate
		// step done by saveConfiguration.
		getClientManager().getClient(taskRepository).updateRepositoryConfiguration(monitor);

	}

	public void saveConfiguration() {
		if (clientManager != null) {
			clientManager.writeCache();
		}
	}

	public boolean isOwnedByUser(TaskRepository taskRepository, ITask task) {
		String taskOwner = task.getOwner();
		SbmRepositoryConfiguration config = getClientManager().getClient(taskRepository)
				.getRepositoryConfiguration();
		// Ownership needs three things: a task owner, loaded repository configuration and a
		// repository user name. If any is missing, the answer is false.
		if (taskOwner == null || !config.hasRepositoryConfiguration() || taskRepository.getUserName() == null) {
			return false;
		}
		SbmUser user = config.getUserByLoginId(taskRepository.getUserName());
		// The task's owner is compared with a display name, so the repository login ID is first
		// mapped through the configuration to a user.
		if (user == null || !taskOwner.equals(user.getDisplayName())) {
			return false;
		}
		return true;
	}
}
