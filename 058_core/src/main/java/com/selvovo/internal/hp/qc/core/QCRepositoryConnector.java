/*
 * Connects task repositories of kind "com.selvovo.hp.qc" to a remote server through per-repository
 * IQCClient objects, which come from a QCClientManager created lazily on first use. Task ids are
 * split into a task kind and a numeric id before the client is asked to fetch or delete items, and
 * queries go to the client together with the shared task data handler. updateTaskFromTaskData
 * copies version stamps, completion state and URLs from TaskData onto the local ITask, and
 * hasTaskChanged later compares against those stored stamps. Refreshing the repository
 * configuration compares the workflow script before and after, and notifies the script listeners
 * registered here when it differs.
 */
package com.selvovo.internal.hp.qc.core;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.TaskRepositoryAuthenticationService;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.client.QCClientManager;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.IDECustomization;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCTaskDataUtil;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.tasks.workflow.core.IScriptListener;
import com.selvovo.tasks.workflow.core.IWorkflowConnector;
import com.selvovo.tasks.workflow.core.IWorkflowListener;
import com.selvovo.tasks.workflow.core.IWorkflowListenerFactory;
import com.selvovo.tasks.workflow.core.Script;
import com.selvovo.tasks.workflow.core.ScriptListenerManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryElement;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.core.data.TaskRelation;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;
import org.eclipse.osgi.util.NLS;

/**
 * Besides the Mylyn connector contract, this class also provides workflow scripts and script
 * listeners (IWorkflowConnector) and adapters (IAdaptable).
 */
public class QCRepositoryConnector extends AbstractRepositoryConnector implements IWorkflowConnector, IAdaptable {

	/**
	 * Read by updateNewTaskFromTaskData to set the kind of a task that has not been submitted yet.
	 */
	public static final String ATTRIBUTE_ID_TASK_KIND = "com.selvovo.qc.attribute_id_task_kind";
	/**
	 * Written by updateRepositoryConfiguration as the string "true" or "false".
	 */
	public static final String PROP_IS_ALM_11 = "com.selvovo.hp.qc.core.is.alm.11";
	public static final String PROP_IS_AUTHORIZED = "com.selvovo.hp.qc.core.is.authorized";

	/**
	 * Holds script listeners per repository; notifyIfScriptChanged notifies them after a
	 * configuration update.
	 */
	private final ScriptListenerManager scriptListenerManager = new ScriptListenerManager();

	/**
	 * Stays null until getClientManager first runs, so saveConfiguration writes nothing before
	 * then; reads and writes are guarded by the instance lock.
	 */
	private QCClientManager clientManager;

	private final QCTaskDataHandler taskDataHandler;

	private final QCAttachmentHandler attachmentHandler;

	/**
	 * Remains null when no plugin instance exists, and that null is then handed on to the
	 * QCClientManager.
	 */
	private File repositoryConfigurationCacheFile;

	/**
	 * Registers this instance with the plugin before building the handlers, and the handlers
	 * receive the connector itself.
	 */
	public QCRepositoryConnector() {
		QCCorePlugin.setRepositoryConnector(this);
		this.taskDataHandler = new QCTaskDataHandler(this);
		this.attachmentHandler = new QCAttachmentHandler(this);
		if (QCCorePlugin.getDefault() != null) {
			repositoryConfigurationCacheFile = QCCorePlugin.getDefault().getRepositoryConfigurationCacheFile();
		}
	}

	@Override
	public Collection<TaskRelation> getTaskRelations(TaskData taskData) {
		List<TaskRelation> relations = new ArrayList<TaskRelation>();
		if (taskData != null) {
			if (QCUtil.getTaskKind(taskData) == QCTaskKind.REQUIREMENT) {
				TaskAttribute parentIdAttribute = taskData.getRoot().getAttribute("RQ_FATHER_ID");

				if (parentIdAttribute != null) {
					String value = parentIdAttribute.getValue();
					// -1 marks "no parent". Text that does not parse, such as "abc", or a value
					// that is not positive, such as "0", adds no relation.
					long id = -1;
					try {
						id = Long.parseLong(value.trim());
					} catch (NumberFormatException e) {
						// just drop them
					}
					if (id > 0) {
						relations.add(TaskRelation.parentTask(QCUtil.getTaskId(QCTaskKind.REQUIREMENT, id)));
					}
				}
			}

			TaskAttribute parentIdsAttribute = taskData.getRoot().getAttribute("com.selvovo.hp.qc.parent.id");
			if (parentIdsAttribute != null) {
				String value = parentIdsAttribute.getValue();
				// For a value like "A, B" each entry is trimmed before use. Entries for which
				// getIdFromTaskId returns -1 are skipped, including the single empty entry
				// produced by an empty value.
				String[] parents = value.split(",");
				for (String parent : parents) {
					parent = parent.trim();
					if (QCUtil.getIdFromTaskId(parent) != -1) {
						TaskRelation relation = TaskRelation.parentTask(QCUtil.getTaskIdFromTaskKey(parent));
						// Avoids adding a relation the list already contains, for example a parent
						// that appears both here and in RQ_FATHER_ID.
						if (!relations.contains(relation)) {
							relations.add(relation);
						}
					}

				}
			}

			TaskAttribute childIdsAttribute = taskData.getRoot().getAttribute("com.selvovo.hp.qc.child.ids");

			if (childIdsAttribute != null) {
				String value = childIdsAttribute.getValue();
				String[] children = value.split(",");
				for (String child : children) {
					child = child.trim();
					if (QCUtil.getIdFromTaskId(child.trim()) != -1) {
						TaskRelation relation = TaskRelation.subtask(QCUtil.getTaskIdFromTaskKey(child));
						if (!relations.contains(relation)) {
							relations.add(relation);
						}
					}

				}
			}

		}

		return relations;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		if (TaskRepositoryAuthenticationService.class.isAssignableFrom(adapter)) {
			return new QcAuthenticationService();
		} else if (adapter == RepositoryConnectorAdapter.class) {
			return new QCRepositoryConnectorAdapter(this);
		} else {
			return Platform.getAdapterManager().getAdapter(this, adapter);
		}
	}

	public File getRepositoryConfigurationCacheFile() {
		return repositoryConfigurationCacheFile;
	}

	@Override
	public boolean canCreateNewTask(TaskRepository repository) {
		return true;
	}

	@Override
	public boolean canCreateTaskFromKey(TaskRepository repository) {
		return true;
	}

	@Override
	public String getConnectorKind() {
		return "com.selvovo.hp.qc";
	}

	@Override
	public String getLabel() {
		// The label shown depends only on whether Tasktop is installed.
		if (TasktopCommonsUtil.isTasktopInstalled()) {
			return Messages.TasktopQCRepositoryConnector_HP_ALM_Quality_Center_and_Agile_Manager;
		} else {
			return Messages.TasktopQCRepositoryConnector_HP_ALM_Agile_Manager;
		}
	}

	@Override
	public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor)
			throws CoreException {
		try {
			monitor = Policy.monitorFor(monitor);
			IQCClient client = getClientManager().getClient(repository);

			monitor.beginTask(Messages.TasktopQCRepositoryConnector_Retrieving_task_data, IProgressMonitor.UNKNOWN);
			QCTaskKind kind = QCUtil.getTaskKindFromTaskId(taskId);
			long id = QCUtil.getIdFromTaskId(taskId);

			if (kind == null || id == -1) {
				// Reached when getTaskKindFromTaskId returns null or getIdFromTaskId returns -1.
				throw new CoreException(new RepositoryStatus(repository, IStatus.ERROR, "com.selvovo.hp.qc.core",
						IStatus.INFO, Messages.TasktopQCRepositoryConnector_Invalid_task_id));
			}

			QCItem item = client.getItem(kind, id, monitor);
			if (item == null) {
				throw new CoreException(new RepositoryStatus(repository, IStatus.ERROR, "com.selvovo.hp.qc.core",
						IStatus.INFO, NLS.bind(Messages.TasktopQCRepositoryConnector_Unable_to_get_task_data, taskId)));
			}
			return QCTaskDataUtil.getTaskDataFromItem(repository, item, client.getRepositoryConfiguration(), false);
		} catch (CoreException e) {
			// log only statuses that carry no message
			if (e.getStatus() != null && StringUtils.isEmpty(e.getStatus().getMessage())) {
				StatusHandler.log(e.getStatus());
			}
			throw e;
		}
	}

	@Override
	public String getRepositoryUrlFromTaskUrl(String taskUrl) {
		String url = QCUtil.getRepositoryUrlFromTaskUrl(taskUrl);
		if (TasktopCommonsUtil.getRepositoryManager() != null && url != null) {
			TaskRepository repository = TasktopCommonsUtil.getRepositoryManager().getRepository(getConnectorKind(),
					url);
			if (repository == null) {
				String newTaskUrl;
				if (taskUrl.startsWith("td://")) {
					newTaskUrl = taskUrl.replace("td://", "tds://");
				} else {
					newTaskUrl = taskUrl.replace("tds://", "td://");
				}

				// url is reassigned here, so when neither lookup finds a repository, the URL
				// derived from the swapped task URL is returned, which may be null.
				url = QCUtil.getRepositoryUrlFromTaskUrl(newTaskUrl);
				if (url != null) {
					repository = TasktopCommonsUtil.getRepositoryManager().getRepository(getConnectorKind(), url);
					if (repository != null) {
						return url;
					}
				}
			}
		}
		return url;
	}

	@Override
	public String getTaskIdFromTaskUrl(String taskUrl) {
		return QCUtil.getTaskIdFromTaskUrl(taskUrl);
	}

	@Override
	public String getTaskUrl(String repositoryUrl, String taskId) {
		return QCUtil.createTasktopTaskUrl(repositoryUrl, taskId);
	}

	@Override
	public URL getAuthenticatedUrl(TaskRepository repository, IRepositoryElement element) {
		// Only tasks of kind TASK get the board URL. Other elements, a null board URL, or a
		// malformed one fall through to the superclass.
		if ((element instanceof ITask) && QCTaskKind.TASK.equals(QCUtil.getTaskKind((ITask) element))) {
			String url = QCUtil.createAGMTaskBoardUrl(repository.getRepositoryUrl());
			if (url != null) {
				try {
					return new URL(url);
				} catch (MalformedURLException e) {
					// swallow it... we'll do the superclass behavior instead
				}
			}
		}
		return super.getAuthenticatedUrl(repository, element);
	}

	@Override
	public boolean hasTaskChanged(TaskRepository taskRepository, ITask task, TaskData taskData) {
		if (!QCUtil.isQCAuthorized(taskRepository).isValid()) {
			// not authorized: don't flag it as changed
			return false;
		}
		// This stored value is the one written by updateTaskFromTaskData from the same mapped
		// attribute.
		String oldVersion = task.getAttribute("com.selvovo.hp.qc.entity.version");
		String newVersion = null;
		TaskAttribute newVersionAttribute = taskData.getRoot().getMappedAttribute("com.selvovo.hp.qc.entity.version");
		if (newVersionAttribute != null) {
			newVersion = newVersionAttribute.getValue();
		}

		if (StringUtils.isEmpty(newVersion) || StringUtils.isEmpty(oldVersion)) {
			// fall back to comparing modification dates
			TaskMapper scheme = getTaskMapping(taskData);
			Date repositoryDate = scheme.getModificationDate();
			Date localDate = task.getModificationDate();

			// A missing repository date always counts as changed, even when the local date is also
			// null.
			if (repositoryDate == null || !repositoryDate.equals(localDate)) {
				return true;
			} else {
				return hasBacklogItemChanged(taskRepository, task, taskData);
			}
		}

		// return true if they are different
		boolean hasChanged = !newVersion.equals(oldVersion);
		if (!hasChanged) {
			return hasBacklogItemChanged(taskRepository, task, taskData);
		}
		return hasChanged;
	}

	private boolean hasBacklogItemChanged(TaskRepository taskRepository, ITask task, TaskData taskData) {
		// Only task kinds for which needsBacklogItem holds are checked. RBI_VER_STAMP values are
		// compared when both exist, and otherwise RBI_VTS values are compared.
		if (QCUtil.needsBacklogItem(QCUtil.getTaskKind(taskData), taskRepository)) {
			String oldVersion = task.getAttribute("RBI_VER_STAMP");
			String newVersion = null;
			TaskAttribute newVersionAttribute = taskData.getRoot()
					.getMappedAttribute("RBI_VER_STAMP");
			if (newVersionAttribute != null) {
				newVersion = newVersionAttribute.getValue();
			}

			if (StringUtils.isEmpty(newVersion) || StringUtils.isEmpty(oldVersion)) {
				// no version stamps to compare... just look at the "vts"
				TaskAttribute rbiVts = taskData.getRoot().getAttribute("RBI_VTS");
				if (rbiVts != null) {
					String localRBIDate = task.getAttribute("RBI_VTS");
					String repositoryRBIDate = rbiVts.getValue();
					// A null local value counts as changed, because equals(null) is false.
					return !repositoryRBIDate.equals(localRBIDate);
				} else {
					// Without RBI_VTS in the incoming data there is nothing to compare, so the
					// item is treated as unchanged.
					return false;
				}
			} else {
				// return true if they are different
				return !newVersion.equals(oldVersion);
			}
		}
		return false;
	}

	@Override
	public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
			ISynchronizationSession session, IProgressMonitor monitor) {
		// A failed authorization check is returned as the query result before any client is
		// created.
		IStatus status = QCUtil.checkQCAuthorized(repository, monitor);
		if (!status.isOK()) {
			return status;
		}
		try {
			monitor = Policy.monitorFor(monitor);
			IQCClient client = getClientManager().getClient(repository);
			client.performQuery(query, collector, taskDataHandler, monitor);
		} catch (CoreException e) {
			// log only statuses that carry no message
			if (e.getStatus() != null && StringUtils.isEmpty(e.getStatus().getMessage())) {
				StatusHandler.log(e.getStatus());
			}
			// Errors become the returned status rather than being thrown, and are logged only when
			// their message is empty.
			return e.getStatus();
		} finally {
			// Runs on both the success and the error path after the monitor has been wrapped.
			monitor.done();
		}
		return Status.OK_STATUS;
	}

	@Override
	public void updateRepositoryConfiguration(TaskRepository taskRepository, IProgressMonitor monitor)
			throws CoreException {
		try {
			monitor = Policy.monitorFor(monitor);
			// Three units of work: the configuration fetch, the authorization refresh, and the ALM
			// 11 check.
			monitor.beginTask(Messages.TasktopQCRepositoryConnector_Updating_configuration, 3);
			IQCClient client = getClientManager().getClient(taskRepository);
			// Read before the update so the workflow text can be compared afterwards.
			String oldScriptContent = client.getRepositoryConfiguration().getWorkflow();
			client.updateRepositoryConfiguration(Policy.subMonitorFor(monitor, 1));
			// refresh the authorization status
			QCUtil.isQCAuthorized(taskRepository, Policy.subMonitorFor(monitor, 1));
			String newScriptContent = client.getRepositoryConfiguration().getWorkflow();
			notifyIfScriptChanged(taskRepository, oldScriptContent, newScriptContent);
			taskRepository.setProperty(PROP_IS_ALM_11,
					Boolean.toString(client.isALM11(Policy.subMonitorFor(monitor, 1))));
		} catch (CoreException e) {
			StatusHandler.log(e.getStatus());
			throw e;
		} finally {
			monitor.done();
		}
	}

	private void notifyIfScriptChanged(TaskRepository taskRepository, String oldScriptContent, String newScriptContent) {
		// StringUtils.equals treats two nulls as equal, so null to null notifies no one, while
		// null to any text does.
		if (!StringUtils.equals(newScriptContent, oldScriptContent) && scriptListenerManager != null) {
			scriptListenerManager.notifyScriptChanged(taskRepository);
		}
	}

	@Override
	public void updateTaskFromTaskData(TaskRepository taskRepository, ITask task, TaskData taskData) {
		TaskMapper taskMapping = getTaskMapping(taskData);
		QCTaskKind taskKind = QCUtil.getTaskKindFromTaskId(taskData.getTaskId());
		if (taskData.isPartial()) {
			task.setSummary(taskMapping.getSummary());
		} else {

			TaskAttribute versionAttribute = taskData.getRoot().getMappedAttribute("com.selvovo.hp.qc.entity.version");
			if (versionAttribute != null) {
				// Stored so hasTaskChanged can compare it against the next incoming version.
				task.setAttribute("com.selvovo.hp.qc.entity.version", versionAttribute.getValue());
			}

			if (QCUtil.needsBacklogItem(QCUtil.getTaskKind(taskData), taskRepository)) {
				TaskAttribute rbiVts = taskData.getRoot().getAttribute("RBI_VTS");
				if (rbiVts != null) {
					task.setAttribute("RBI_VTS", rbiVts.getValue());
				}
				TaskAttribute rbiVersion = taskData.getRoot().getAttribute("RBI_VER_STAMP");
				if (rbiVersion != null) {
					task.setAttribute("RBI_VER_STAMP", rbiVersion.getValue());
				}
			}

			taskMapping.applyTo(task);
			// The task counts as complete only when the client, configuration, IDE customization,
			// status field and attribute all exist, and the attribute value appears among the
			// completed statuses for this task kind.
			boolean isComplete = false;
			IQCClient client = getClientManager().getClient(taskRepository);
			if (client != null) {
				QCRepositoryConfiguration repoConfig = client.getRepositoryConfiguration();
				if (repoConfig != null) {
					IDECustomization ideCustomization = repoConfig.getIdeCustomization();
					if (ideCustomization != null) {
						List<String> completedStatuses = ideCustomization.getCompletedStatuses(taskKind);
						String statusField = ideCustomization.getStatusField(taskKind);
						if (statusField != null) {
							TaskAttribute attribute = taskData.getRoot().getAttribute(statusField);
							if (attribute != null) {
								String value = attribute.getValue();
								if (completedStatuses != null && completedStatuses.contains(value)) {
									isComplete = true;
								}
							}
						}
					}
				}
			}

			// keep an existing completion date; clear it when not complete
			if (isComplete) {
				if (task.getCompletionDate() == null) {
					// Uses the modification date that applyTo has just set, and keeps any
					// completion date the task already has.
					task.setCompletionDate(task.getModificationDate());
				}
			} else {
				task.setCompletionDate(null);
			}
		}
		task.setTaskKey(QCUtil.getFormattedId(taskRepository, taskData.getTaskId()));
		if (taskKind != null) {
			task.setTaskKind(taskKind.toString());
		}
		task.setAttribute("com.selvovo.hp.qc.server.version",
				taskRepository.getProperty("com.selvovo.hp.qc.server.version"));

		// update browser urls
		if (QCUtil.isAgileManager(taskRepository)) {
			// When no Agile Manager task URL can be built, the task URL falls back to the Tasktop
			// URL and the browser opens the task board instead.
			String url = QCUtil.createAGMTaskUrl(taskRepository.getUrl(), task.getTaskId());
			String openableUrl = url;
			if (null == url) {
				url = QCUtil.createTasktopTaskUrl(taskRepository.getUrl(), task.getTaskId());
				openableUrl = QCUtil.createAGMTaskBoardUrl(taskRepository.getUrl());
			}
			task.setUrl(url);
			task.setAttribute("tasktop.browser.url", openableUrl);
		} else {
			// The same TestDirector URL is stored both as its own attribute and as the browser
			// URL.
			String url = QCUtil.createTestDirectorTaskUrl(taskRepository.getUrl(), task.getTaskId());
			task.setAttribute("com.selvovo.hp.qc.testdirector.url", url);
			task.setAttribute("tasktop.browser.url", url);
			task.setUrl(QCUtil.createTasktopTaskUrl(taskRepository.getUrl(), task.getTaskId()));
		}

		TaskAttribute mappedRankAttribute = taskData.getRoot().getMappedAttribute("task.common.rank");
		if (mappedRankAttribute != null) {
			task.setAttribute("task.common.rank", mappedRankAttribute.getValue());
		}
	}

	@Override
	public TaskMapper getTaskMapping(TaskData taskData) {
		return new QCTaskMapper(taskData);
	}

	@Override
	public QCTaskDataHandler getTaskDataHandler() {
		return taskDataHandler;
	}

	@Override
	public AbstractTaskAttachmentHandler getTaskAttachmentHandler() {
		return attachmentHandler;
	}

	/**
	 * Synchronized with getClientManager so that the cache write cannot interleave with the
	 * creation of the manager.
	 */
	public synchronized void saveConfiguration() {
		if (clientManager != null) {
			clientManager.writeCache();
		}
	}

	/**
	 * Lazily builds the manager from the cache file field on the first call, and returns the same
	 * instance on every later call.
	 */
	public synchronized QCClientManager getClientManager() {
		if (clientManager == null) {
			clientManager = new QCClientManager(getRepositoryConfigurationCacheFile());
		}
		return clientManager;
	}

	@Override
	public boolean isRepositoryConfigurationStale(TaskRepository repository, IProgressMonitor monitor)
			throws CoreException {
		// True when the client has no configuration, or when its configuration lacks the bare
		// config.
		boolean isEmpty = false;
		if (getClientManager() != null) {
			IQCClient client = getClientManager().getClient(repository);
			if (client != null) {
				isEmpty = client.getRepositoryConfiguration() == null
						|| !client.getRepositoryConfiguration().hasBareConfig();
			}

		}
		// Stale when either the superclass reports it or the configuration is empty.
		if (super.isRepositoryConfigurationStale(repository, monitor) || isEmpty) {
			return true;
		}
		return false;
	}

	@Override
	public void updateNewTaskFromTaskData(TaskRepository taskRepository, ITask task, TaskData taskData) {
		// New tasks take their kind from ATTRIBUTE_ID_TASK_KIND, not from the task id as
		// updateTaskFromTaskData does.
		TaskAttribute attribute = taskData.getRoot().getAttribute(ATTRIBUTE_ID_TASK_KIND);
		if (attribute != null) {
			task.setTaskKind(attribute.getValue());
		}
		task.setAttribute("com.selvovo.hp.qc.server.version",
				taskRepository.getProperty("com.selvovo.hp.qc.server.version"));
	}

	@Override
	public Script getWorkflowScript(final TaskRepository repository) {
		// Agile Manager repositories get a "Java" script whose factory creates an
		// AgileManagerWorkflowListener for the repository. Other repositories get the configured
		// workflow text as "JavaScript", or null when none is set.
		if (QCUtil.isAgileManager(repository)) {
			return new Script("Java", new IWorkflowListenerFactory() {

				@Override
				public IWorkflowListener createListener(Script script) {
					return new AgileManagerWorkflowListener(repository);
				}
			});
		} else {
			IQCClient client = getClientManager().getClient(repository);
			QCRepositoryConfiguration repoConfig = client.getRepositoryConfiguration();
			String scriptContent = repoConfig.getWorkflow();
			if (scriptContent == null) {
				return null;
			}

			return new Script("JavaScript", scriptContent);
		}

	}

	@Override
	public void addScriptListener(TaskRepository repository, IScriptListener listener) {
		scriptListenerManager.addScriptListener(repository, listener);
	}

	@Override
	public void removeScriptListener(TaskRepository repository, IScriptListener listener) {
		scriptListenerManager.removeScriptListener(repository, listener);
	}

	@Override
	public String[] getTaskIdsFromComment(TaskRepository repository, String comment) {
		// Comments are only parsed for this connector kind.
		if (!"com.selvovo.hp.qc".equals(repository.getConnectorKind())) {
			return null;
		}
		List<String> urls = QCUtil.getTestDirectorUrlsFromString(comment);
		if (urls.size() > 0) {
			Set<String> taskIds = new HashSet<String>();
			for (String url : urls) {
				String repositoryUrl = getRepositoryUrlFromTaskUrl(url);
				String taskId = getTaskIdFromTaskUrl(url);
				// Keeps an id only when the URL's repository URL equals this repository's URL
				// exactly. The HashSet drops duplicate ids.
				if (repositoryUrl != null && repositoryUrl.equals(repository.getUrl()) && taskId != null) {
					taskIds.add(taskId);
				}
			}
			if (taskIds.size() > 0) {
				return taskIds.toArray(new String[taskIds.size()]);
			}
		}
		// Returns null instead of an empty array when nothing matches.
		return null;
	}

	@Override
	public IStatus deleteTask(TaskRepository repository, ITask task, IProgressMonitor monitor) throws CoreException {
		IQCClient client = getClientManager().getClient(repository);
		QCTaskKind taskKind = QCUtil.getTaskKindFromTaskId(task.getTaskId());
		long taskId = QCUtil.getIdFromTaskId(task.getTaskId());
		client.deleteEntity(taskKind, taskId, monitor);
		return Status.OK_STATUS;

	}

	@Override
	public boolean canDeleteTask(TaskRepository repository, ITask task) {
		return true;
	}
}
