/*
 * Builds and maintains the UI tree for the synchronizer configuration. A shared root loads the
 * sync model through a cache and turns it into child wrapper nodes: person mappings, a templates
 * node, concrete task mappings, unmapped repositories, and task-list queries that no mapping uses.
 * Along the way it records which configured queries and source tasks it resolved. Workspace,
 * repository-manager and task-list listeners react to changes by scheduling a system job, which
 * rebuilds the tree and then asks a debouncing workbench job to notify registered change listeners
 * on the UI thread. Every instance registers those listeners in its constructor, so each must be
 * disposed to remove them again.
 */
package com.selvovo.internal.sync.studio.ui.model;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncQuery;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerUiPlugin;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.StaticNode;
import com.selvovo.server.core.ServerCore;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncModelMetadata;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.persistence.PersonMapping;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.SyncHistoryTrimmingPolicy;
import com.selvovo.sync.core.persistence.SyncHistoryTrimmingType;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.util.ValidationStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.core.ITaskListChangeListener;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskContainerDelta;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.tasks.core.IRepositoryListener;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * An object that encapsulates the "model" of the synchronizer's configuration file.
 * 
 */
public class SyncModelWrapper extends SyncUiObject {
	/**
	 * Return the shared root instance, creating and building it if needed.
	 */
	public static synchronized SyncModelWrapper getRoot() {
		// Creates the root lazily; the private constructor registers the three listeners at once,
		// so a new root starts receiving events before it is populated.
		if (instance == null) {
			instance = new SyncModelWrapper();
		}

		// rebuildModel(false) goes to the model cache only when no sync model is held yet.
		// hasCreatedModel becomes true even when the synchronizer or secure store is not ready, so
		// later calls do not retry by themselves; a refresh or an explicit rebuild is needed.
		if (!instance.hasCreatedModel()) {
			instance.rebuildModel(false);
		}

		return instance;
	}

	/**
	 * Goes through getRoot so that the shared instance is the one disposed; dispose then clears
	 * the static field.
	 */
	public static synchronized void disposeRoot() {
		if (instance != null) {
			getRoot().dispose();
		}
	}

	/**
	 * The shared root, set by getRoot and cleared by dispose; both static methods hold the class
	 * lock while touching it.
	 */
	private static SyncModelWrapper instance = null;

	/**
	 * Top-level children in insertion order: person mappings, the templates node, concrete task
	 * mappings, the unmapped repositories node, then the unused queries node. It is emptied by
	 * reset on every rebuild.
	 */
	private final List<ServerUiObject> allChildren = new ArrayList<ServerUiObject>();

	/**
	 * Keyed by person mapping name, so a later mapping with the same name replaces the earlier one
	 * here, while both stay in allChildren.
	 */
	private final Map<String, PersonMappingWrapper> personMappings = new HashMap<String, PersonMappingWrapper>();

	private final List<TaskMappingWrapper> taskMappings = new ArrayList<TaskMappingWrapper>();

	/**
	 * Maps a task-list query handle identifier to the query name stored in the configuration. It
	 * is replaced by a new map in each populateModel and read by the task list listener to spot
	 * renamed queries; it stays null until the first population.
	 */
	private Map<String, String> queryNames;

	/**
	 * Tasks resolved from strategy source task URLs, each mapped to its wrapper so that task-list
	 * change events can be routed to the right node.
	 */
	private final Map<ITask, SyncTaskWrapper> tasks = new HashMap<ITask, SyncTaskWrapper>();

	private final Set<ISyncModelWrapperChangeListener> listeners = new HashSet<ISyncModelWrapperChangeListener>();

	private boolean disposed = false;

	/**
	 * Both jobs are set to null by dispose, which turns refresh and notifyListeners into no-ops
	 * afterwards.
	 */
	private RefreshModelJob refreshModelJob;

	private DelayedNotificationJob delayedNotificationJob;

	/**
	 * Ordinal counter handed out in creation order, reset to 0 by populateModel. For example, with
	 * templates and two concrete mappings, the templates node gets 0, the mappings get 1 and 2,
	 * and the unused queries node gets 3.
	 */
	private int nextOrdinal = 0;

	/**
	 * Kept across rebuilds and replaced only when the file is reread and the cache returns a
	 * model.
	 */
	private TaskSyncModel syncModel;

	private boolean hasCreatedModel;

	private TaskSyncModelMetadata metadata;

	/**
	 * When this is null, rebuildModel takes the synchronizer's configuration file and keeps it for
	 * later rebuilds.
	 */
	private File configurationFile;

	/**
	 * Set by rebuildModel when the model status reports the out-of-date validation problem; it is
	 * reset to false before each check.
	 */
	private boolean outOfDate = false;

	/**
	 * Uses the given configuration file instead of the synchronizer's. The tree stays empty until
	 * rebuildModel is called.
	 */
	public SyncModelWrapper(File configurationFile) {
		this();
		this.configurationFile = configurationFile;
	}

	private SyncModelWrapper() {
		super();

		// Each registration here is matched by a removal in dispose.
		TasktopCoreUtil.getRepositoryManager().addListener(repositoryListener);
		TasktopCoreUtil.getTaskList().addChangeListener(taskListListener);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceListener,
				IResourceChangeEvent.POST_CHANGE);
		refreshModelJob = new RefreshModelJob();
		delayedNotificationJob = new DelayedNotificationJob();
		setOrdinal(2);
	}

	/**
	 * Cancels both jobs and drops them so that no further refresh or notification is scheduled. It
	 * then unregisters the three listeners and forgets all change listeners.
	 */
	public void dispose() {
		if (refreshModelJob != null) {
			refreshModelJob.cancel();
			refreshModelJob = null;
		}
		if (delayedNotificationJob != null) {
			delayedNotificationJob.cancel();
			delayedNotificationJob = null;
		}
		TasktopCoreUtil.getRepositoryManager().removeListener(repositoryListener);
		TasktopCoreUtil.getTaskList().removeChangeListener(taskListListener);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceListener);
		listeners.clear();
		// When this is the shared root, clears it so the next getRoot() creates a new one.
		if (instance == this) {
			instance = null;
		}
		disposed = true;
	}

	public boolean isDisposed() {
		return disposed;
	}

	public boolean isOutOfDate() {
		return outOfDate;
	}

	@Override
	public String getLabel() {
		return Messages.SyncModelWrapper_Root;
	}

	@Override
	public ImageDescriptor getImage() {
		// Picks an overlay by the severity of the model status; a null status or any other
		// severity gives the plain image.
		if (syncModel != null) {
			IStatus status = syncModel.getStatus();
			if (status != null) {
				switch (status.getSeverity()) {
				case IStatus.WARNING:
					return TasktopSyncServerImages
							.getImageDescriptorWithOverlay(TasktopSyncServerImages.TASKTOP_SYNCHRONIZER,
									CommonImages.OVERLAY_WARNING, false, false);
				case IStatus.ERROR:
					return TasktopSyncServerImages
							.getImageDescriptorWithOverlay(TasktopSyncServerImages.TASKTOP_SYNCHRONIZER,
									CommonImages.OVERLAY_ERROR, false, false);
				}
			}
		}
		return TasktopSyncServerImages.TASKTOP_SYNCHRONIZER;
	}

	@Override
	public List<? extends ServerUiObject> getChildren() {
		// Returns the live list rather than a copy, and the list is cleared and refilled on every
		// rebuild.
		return allChildren;
	}

	@Override
	public SyncUiObject getParent() {
		return null;
	}

	/**
	 * Clear the object tree.
	 */
	public void reset() {
		// Clears only the tree collections; the task map and query names are reset in
		// populateModel instead.
		allChildren.clear();
		personMappings.clear();
		taskMappings.clear();
	}

	private void addPersonMapping(PersonMappingWrapper personMappingWrapper) {
		// The name from the wrapped mapping is the lookup key for getPersonMapping.
		personMappings.put(personMappingWrapper.getPersonMapping().getName(), personMappingWrapper);
		allChildren.add(personMappingWrapper);
	}

	private void addTaskMapping(TaskMappingWrapper mappingWrapper) {
		taskMappings.add(mappingWrapper);
		allChildren.add(mappingWrapper);
	}

	private void addUnmappedRepository(StaticNode unmappedRepository) {
		allChildren.add(unmappedRepository);
	}

	private void addUnusedQueries(SyncUnusedQueriesWrapper wrapper) {
		allChildren.add(wrapper);
	}

	/**
	 * Get one of the person mappings of the configuration file, identified by name. Null is returned if no such mapping
	 * exists.
	 */
	public synchronized PersonMappingWrapper getPersonMapping(String name) {
		return personMappings.get(name);
	}

	/**
	 * Return <code>true</code> if the list of task mappings is not empty.
	 */
	public boolean hasMappings() {
		// Counts only concrete task mappings added by populateConcreteMappings; templates do not
		// count.
		if (taskMappings.size() > 0)
			return true;

		return false;
	}

	public boolean hasTemplateMappings() {
		// Finds the templates node by type and label. populateTemplates adds that node only when
		// it has at least one template, so its presence means templates exist.
		return Iterables.tryFind(allChildren, new Predicate<ServerUiObject>() {

			public boolean apply(ServerUiObject child) {
				if (child instanceof StaticNode
						&& Messages.SyncModelWrapper_Templates.equals(child.getLabel())) {
					return true;
				}
				return false;
			}
		}).isPresent();
	}

	/**
	 * Get one of the concrete task mappings, identified by its position in the list of task mappings. Null is returned
	 * if the index is past the end of the list.
	 */
	public synchronized TaskMappingWrapper getTaskMapping(int index) {
		// Indexes at or past the list size give null instead of an exception.
		if (taskMappings.size() > index) {
			return taskMappings.get(index);
		}

		return null;
	}

	public Map<String, String> getQueryNames() {
		return queryNames;
	}

	public TaskSyncModelMetadata getMetadata() {
		return metadata;
	}

	public boolean hasCreatedModel() {
		return hasCreatedModel;
	}

	/**
	 * Create the model object from the contents of the configuration file.
	 * 
	 */
	public synchronized void rebuildModel(boolean readFile) {
		Synchronizer synchronizer = SyncCore.getSynchronizer();
		// The tree is cleared first, so it stays empty when the synchronizer is unavailable or the
		// secure store has not been tried yet.
		reset();
		if (synchronizer != null && TasktopSyncServerUiPlugin.getDefault().isSecureStoreInitializationAttempted()) {
			// The file is read only when asked to or when nothing is loaded. Otherwise the held
			// model is repopulated, so task-list repository and query changes show up without
			// going back to the model cache.
			if (readFile || syncModel == null) {
				if (configurationFile == null) {
					configurationFile = synchronizer.getConfigurationFile();
				}

				if (configurationFile != null) {
					// On SyncException the previously held model, if any, is kept and populated
					// again.
					try {
						syncModel = SyncModuleContainer.getSyncModelCache().getSyncModel(configurationFile);
					} catch (SyncException e) {
						// Ignore
					}
				}
			}
			populateModel(syncModel);
			outOfDate = false;
			// Looks for the out-of-date problem ID either in the status itself or in a direct
			// child of a MultiStatus. For example, a MultiStatus whose second child is a
			// ValidationStatus with that ID sets the flag, while deeper nesting is not searched.
			if (syncModel != null && syncModel.getStatus() != null) {
				IStatus errors = syncModel.getStatus();
				if (errors instanceof MultiStatus) {
					for (IStatus error : errors.getChildren()) {
						if (error instanceof ValidationStatus
								&& "com.selvovo.sync.internal.validation.problem.outofdate".equals(
										((ValidationStatus) error).getStatusID())) {
							outOfDate = true;
							break;
						}
					}
				} else if (errors instanceof ValidationStatus
						&& "com.selvovo.sync.internal.validation.problem.outofdate".equals(
								((ValidationStatus) errors).getStatusID())) {
					outOfDate = true;
				}
			}
			// Publishes the held model, even a null one, to SyncCore after every rebuild that got
			// this far.
			SyncCore.setTaskSyncModel(syncModel);
		}
		hasCreatedModel = true;
	}

	/**
	 * Create the model object for the configuration file content.
	 */
	private void populateModel(TaskSyncModel syncModel) {
		// The query name map and the task map are refilled by getRepository while wrappers are
		// built. The order of the calls below matters: concrete mappings must exist before
		// populateUnusedMappings, because collectUnusedQueries reads taskMappings. With a null
		// model, metadata keeps its previous value.
		queryNames = new HashMap<String, String>();
		tasks.clear();
		nextOrdinal = 0;
		if (syncModel != null) {

			metadata = syncModel.getMetadata();

			populatePersonMappings(syncModel);
			populateTemplates(syncModel);
			populateConcreteMappings(syncModel);
			populateHistoryTrimmingPolicy(syncModel);
			populateUnusedMappings();
		}
	}

	private void populateHistoryTrimmingPolicy(TaskSyncModel syncModel) {
		// When the configuration has no trimming policy, a default that keeps the last 14 days is
		// written into the model object itself, not only into the tree.
		SyncHistoryTrimmingPolicy policy = syncModel.getSyncModel().getSyncHistoryTrimmingPolicy();
		if (policy == null) {
			policy = new SyncHistoryTrimmingPolicy();
			policy.setPolicy(SyncHistoryTrimmingType.DELETE_ALL_BUT_LAST_X_DAYS);
			policy.setParam(14);
			syncModel.getSyncModel().setSyncHistoryTrimmingPolicy(policy);
		}

	}

	private void populateUnusedMappings() {
		// Unused queries are listed only when at least one concrete mapping exists. An ordinal is
		// used up even when the node turns out empty and is not added.
		if (hasMappings()) {
			SyncUnusedQueriesWrapper wrapper = collectUnusedQueries();
			wrapper.setOrdinal(nextOrdinal++);
			if (!wrapper.isEmpty()) {
				addUnusedQueries(wrapper);
			}
		}
	}

	private void populatePersonMappings(TaskSyncModel syncModel) {
		// A null person mapping list adds nothing.
		List<PersonMapping> personMappingList = syncModel.getSyncModel().getPersonMapping();
		if (personMappingList != null) {
			for (PersonMapping personMapping : personMappingList) {
				addPersonMapping(new PersonMappingWrapper(this, personMapping));
			}
		}
	}

	private void populateTemplates(TaskSyncModel syncModel) {
		// The templates node has this root as its parent. Each template wrapper gets the position
		// of its mapping in the full task mapping list, which holds both templates and concrete
		// mappings; indexOf relies on equals and gives -1 if the mapping is absent.
		StaticNode templatesNode = new StaticNode(Messages.SyncModelWrapper_Templates,
				TasktopSyncServerImages.TEMPLATE, this, new ArrayList<>());
		templatesNode.setOrdinal(nextOrdinal++);
		for (TaskMapping mapping : syncModel.getSyncModel().getTemplateTaskMappings()) {
			TemplateWrapper templateWrapper = new TemplateWrapper(templatesNode, getSyncModel(), mapping,
					syncModel.getSyncModel().getTaskMapping().indexOf(mapping));
			templatesNode.addChild(templateWrapper);
		}
		if (!templatesNode.getChildren().isEmpty()) {
			allChildren.add(templatesNode);
		}
	}

	private void populateConcreteMappings(TaskSyncModel syncModel) {
		Set<String> repositoryIds = new HashSet<String>();
		// Each concrete mapping uses at most its first two repository entries. An entry whose ID
		// matches no strategy gives a null wrapper.
		for (TaskMapping mapping : syncModel.getSyncModel().getConcreteTaskMappings()) {
			SyncRepositoryWrapper firstRepository = null;
			if (mapping.getRepository().size() > 0) {
				firstRepository = getRepository(syncModel, mapping.getRepository().get(0).getId());
			}
			SyncRepositoryWrapper secondRepository = null;
			if (mapping.getRepository().size() > 1) {
				secondRepository = getRepository(syncModel, mapping.getRepository().get(1).getId());
			}
			int index = syncModel.getSyncModel().getTaskMapping().indexOf(mapping);
			TaskMappingWrapper mappingWrapper = new TaskMappingWrapper(this, mapping, firstRepository,
					secondRepository, index);
			mappingWrapper.setOrdinal(nextOrdinal++);
			if (firstRepository != null) {
				// Strategy IDs are recorded so those repositories are not listed as unmapped.
				// Ordinals 0 and 1 order the first repository before the second under the mapping.
				repositoryIds.add(firstRepository.getStrategyMetadata().getId());
				firstRepository.setOrdinal(0);
			}
			if (secondRepository != null) {
				repositoryIds.add(secondRepository.getStrategyMetadata().getId());
				secondRepository.setOrdinal(1);
			}
			addTaskMapping(mappingWrapper);
		}
		// Unlike the templates node, this node is created with a null parent.
		StaticNode unmappedRepositoriesNode = new StaticNode(Messages.SyncModelWrapper_Unmapped_repositories,
				TasktopSyncServerImages.REPOSITORIES, null, new ArrayList<>());

		for (TaskSyncStrategy strategy : syncModel.getSynchronizationStrategies()) {
			// Any strategy whose source ID is used by no concrete mapping gets its own repository
			// wrapper under the unmapped node.
			if (!repositoryIds.contains(strategy.getSourceMetadata().getId())) {
				SyncRepositoryWrapper repository = getRepository(strategy.getSourceMetadata());
				if (repository != null) {
					unmappedRepositoriesNode.addChild(repository);
				}
			}
		}

		if (!unmappedRepositoriesNode.getChildren().isEmpty()) {
			addUnmappedRepository(unmappedRepositoriesNode);
		}
	}

	private SyncUnusedQueriesWrapper collectUnusedQueries() {
		// Sets remove duplicates when several mappings share a repository or query. Null query
		// wrappers are skipped when collecting the underlying queries.
		Collection<SyncRepositoryQueryWrapper> usedQueryWrappers = new HashSet<SyncRepositoryQueryWrapper>();
		Collection<RepositoryQuery> usedQueries = new HashSet<RepositoryQuery>();
		Collection<SyncRepositoryWrapper> repositories = new HashSet<SyncRepositoryWrapper>();

		for (TaskMappingWrapper mapping : taskMappings) {
			SyncRepositoryWrapper source = mapping.getSource();
			if (source != null) {
				usedQueryWrappers.addAll(source.getQueries());
				repositories.add(source);
			}
			SyncRepositoryWrapper target = mapping.getTarget();
			if (target != null) {
				usedQueryWrappers.addAll(target.getQueries());
				repositories.add(target);
			}
		}
		for (SyncRepositoryQueryWrapper wrapper : usedQueryWrappers) {
			if (wrapper != null)
				usedQueries.add(wrapper.getQuery());
		}

		// queries that carry a sync interval attribute count as used too
		for (RepositoryQuery query : TasktopCoreUtil.getTaskList().getQueries()) {
			// The presence of the attribute is enough; its value is not checked.
			String queryIntervalValue = query.getAttribute("com.selvovo.server.sync.interval");
			if (queryIntervalValue != null) {
				usedQueries.add(query);
			}
		}

		Collection<RepositoryQuery> unusedQueries = new HashSet<RepositoryQuery>();
		// Unused is all task-list queries minus the used ones. For example, if the task list has
		// A, B and C, a mapping uses A and C carries the interval attribute, only B is listed.
		unusedQueries.addAll(((TaskList) TasktopCoreUtil.getTaskList()).getQueries());
		unusedQueries.removeAll(usedQueries);

		SyncUnusedQueriesWrapper unusedQueriesWrapper = new SyncUnusedQueriesWrapper(this);
		for (RepositoryQuery query : unusedQueries) {
			// Unused query wrappers have no configured sync query, and their parent is set to the
			// unused queries node.
			SyncRepositoryQueryWrapper queryWrapper = new SyncRepositoryQueryWrapper(query, null);
			queryWrapper.setParent(unusedQueriesWrapper);
			unusedQueriesWrapper.addUnusedQuery(queryWrapper);
		}
		return unusedQueriesWrapper;
	}

	/**
	 * Get the repository with the supplied ID from the synchronizer model.
	 */
	private SyncRepositoryWrapper getRepository(TaskSyncModel syncModel, String repositoryId) {
		// Gives null when no strategy's source metadata has the given ID.
		TaskSyncStrategyMetadata connectorMetadata = getSyncConnectorConfig(syncModel, repositoryId);
		return connectorMetadata == null ? null : getRepository(connectorMetadata);
	}

	private SyncRepositoryWrapper getRepository(TaskSyncStrategyMetadata strategyMetadata) {
		// A new wrapper is built on every call, with the task repository looked up by connector
		// kind and URL. Without a connector kind, no task or query wrappers are attached.
		TaskRepository taskRepository = SyncModuleContainer.getTasks().getTaskRepository(
				strategyMetadata.getRepositoryConnectorKind(), strategyMetadata.getUrl());
		SyncRepositoryWrapper repositoryWrapper = new SyncRepositoryWrapper(null, strategyMetadata, taskRepository);
		TaskList taskList = (TaskList) TasktopCoreUtil.getTaskList();
		String connectorKind = strategyMetadata.getRepositoryConnectorKind();
		if (connectorKind != null) {
			List<SyncRepositoryNonexistentQueryWrapper> nonexistentQueryWrappers = new ArrayList<SyncRepositoryNonexistentQueryWrapper>();
			Optional<String> taskUrl = strategyMetadata.getSourceTaskUrl();
			// The source task URL is resolved through the connector's sync adapter. A
			// CoreException is logged and leaves the task null, but a wrapper holding just the URL
			// is still attached. Only resolved tasks enter the task map.
			if (taskUrl.isPresent()) {
				ITask task = null;
				if (taskList != null) {
					// Not sure why this could be null, so check.

					SyncAdapter syncAdapter = SyncCore.getSyncAdapter(connectorKind);
					if (syncAdapter != null) {
						try {
							task = syncAdapter.getTask(taskUrl.get());
						} catch (CoreException e) {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
									NLS.bind(Messages.SyncModelWrapper_Could_not_find_task_for, taskUrl.get()), e));
						}
					}
				}

				SyncTaskWrapper taskWrapper = new SyncTaskWrapper(taskUrl.get(), task);
				repositoryWrapper.setTaskWrapper(taskWrapper);
				if (task != null) {
					tasks.put(task, taskWrapper);
				}
			}
			// Configured queries without a name are skipped. A name found in the task list is
			// recorded in queryNames and wrapped; a name not found becomes a nonexistent query
			// wrapper.
			for (SyncQuery query : strategyMetadata.getQueries()) {
				String queryName = query.getName();
				if (queryName != null) {
					RepositoryQuery repositoryQuery = SyncModuleContainer.getTasks().getQuery(connectorKind,
							strategyMetadata.getUrl(), queryName);
					if (repositoryQuery != null) {
						queryNames.put(repositoryQuery.getHandleIdentifier(), queryName);

						SyncRepositoryQueryWrapper syncRepositoryQueryWrapper = new SyncRepositoryQueryWrapper(
								repositoryQuery, query);
						repositoryWrapper.addQuery(syncRepositoryQueryWrapper);
					} else {
						SyncRepositoryNonexistentQueryWrapper nonExistentWrapper = new SyncRepositoryNonexistentQueryWrapper(
								queryName, repositoryWrapper);

						nonexistentQueryWrappers.add(nonExistentWrapper);
					}
				}
			}
			// The list is set even when it is empty.
			repositoryWrapper.setNonexistentQueries(nonexistentQueryWrappers);
		}
		return repositoryWrapper;
	}

	private TaskSyncStrategyMetadata getSyncConnectorConfig(TaskSyncModel syncModel, String repositoryId) {
		if (syncModel.getSynchronizationStrategies() != null) {
			// Linear search in which the first strategy with a matching source ID wins; a null ID
			// never matches.
			for (TaskSyncStrategy strategy : syncModel.getSynchronizationStrategies()) {
				if (repositoryId != null && repositoryId.equals(strategy.getSourceMetadata().getId())) {
					return strategy.getSourceMetadata();
				}
			}
		}
		return null;
	}

	public SyncModel getSyncModel() {
		return syncModel.getSyncModel();
	}

	private final IResourceChangeListener resourceListener = new IResourceChangeListener() {

		public void resourceChanged(IResourceChangeEvent event) {
			// Looks for synchronizer.xml in the home project, with the path taken relative to the
			// workspace delta root. Adding, removing or changing it schedules a refresh that
			// rereads the file.
			IResourceDelta resourceDelta = event.getDelta().findMember(
					new Path(ServerCore.getHomeProjectName() + '/' + "synchronizer.xml"));
			if (resourceDelta != null) {
				switch (resourceDelta.getKind()) {
				case IResourceDelta.ADDED:
				case IResourceDelta.REMOVED:
				case IResourceDelta.CHANGED:
					refresh(true);
					break;
				}
			}
		}

	};

	private final IRepositoryListener repositoryListener = new IRepositoryListener() {

		// Any repository change schedules a refresh without rereading the file, since strategies
		// resolve their task repositories and queries against the task list during population.
		public void repositoryUrlChanged(TaskRepository repository, String oldUrl) {
			refresh();
		}

		public void repositorySettingsChanged(TaskRepository repository) {
			refresh();
		}

		public void repositoryRemoved(TaskRepository repository) {
			refresh();
		}

		public void repositoryAdded(TaskRepository repository) {
			refresh();
		}

	};

	private final ITaskListChangeListener taskListListener = new ITaskListChangeListener() {

		// A query change triggers a refresh when no names have been recorded yet, when its handle
		// is not among the configured queries (which keeps the unused queries node current), or
		// when its summary differs from the recorded name. For example, renaming a configured
		// query from "Open bugs" to "Open defects" refreshes.
		public void containersChanged(Set<TaskContainerDelta> containers) {
			for (final TaskContainerDelta container : containers) {
				if (container.getElement() instanceof RepositoryQuery) {
					boolean refresh = false;
					if (getQueryNames() == null) {
						refresh = true;
					} else {
						RepositoryQuery query = ((RepositoryQuery) container.getElement());
						String querySummary = query.getSummary();
						String queryHandle = query.getHandleIdentifier();
						String oldSummary = getQueryNames().get(queryHandle);
						if (oldSummary == null || !oldSummary.equals(querySummary)) {
							refresh = true;
						}
					}
					if (refresh) {
						refresh();
					}
				} else if (container.getElement() instanceof ITask && tasks != null
						&& tasks.containsKey(container.getElement())) {
					// This is a local task - a task that is associated with a concrete
					// task mapping in the Sync Configuration. Notify, not right away,
					// but soon.
					Display.getDefault().asyncExec(new Runnable() {

						public void run() {
							// The wrapper is looked up when the runnable runs, so the result
							// reflects the map as it is at that time.
							instantNotifyListeners(tasks.get(container.getElement()), false);
						}

					});
				}
			}
		}

	};

	/**
	 * Schedule a job to refresh this model at some point in the near future. This is the preferred method to call when
	 * a UI view component is requesting the model to be refreshed, since it doesn't do it immediately.
	 */
	public void refresh() {
		refresh(false);
	}

	/**
	 * The flag is a single field, so the value set by the latest call before the job runs is the
	 * one rebuildModel receives. Scheduling a job that is already waiting does not queue a second
	 * run.
	 */
	public void refresh(boolean configurationFileChanged) {
		if (refreshModelJob != null) {
			refreshModelJob.setConfigurationFileChanged(configurationFileChanged);
			refreshModelJob.schedule();
		}
	}

	/**
	 * A {@link Job} that rebuilds this model and then notifies the listeners.
	 */
	private class RefreshModelJob extends Job {
		/**
		 * Written by listener threads and read by the job thread.
		 */
		private volatile boolean configurationFileChanged;

		private RefreshModelJob() {
			super(Messages.SyncModelWrapper_RebuildModel);
			setSystem(true);
		}

		private void setConfigurationFileChanged(boolean configurationFileChanged) {
			this.configurationFileChanged = configurationFileChanged;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// Rebuilds first and then requests a debounced notification, so listeners see the new
			// tree.
			rebuildModel(configurationFileChanged);
			notifyListeners();
			return Status.OK_STATUS;
		}
	}

	private class DelayedNotificationJob extends WorkbenchJob {
		final static long REFRESH_DELAY_DEFAULT = 1000;

		final static long REFRESH_DELAY_MAX = 2000;

		private static final int NOT_SCHEDULED = -1;

		// The time at which the job was last scheduled
		private long scheduleTime = NOT_SCHEDULED;

		public DelayedNotificationJob() {
			super(Messages.SyncModelWrapper_Notifying_sync_model_changes);
			setSystem(true);
		}

		/**
		 * The first request starts the clock and schedules the job 1000 ms later. Requests within
		 * 1000 ms of that first request push the run back to 1000 ms from the new request, and
		 * later requests change nothing. For example, requests at 0, 400 and 1200 ms give a single
		 * run at 1400 ms. Because the clock is not restarted, the run comes at most about 2000 ms
		 * after the first request.
		 */
		public synchronized void notifyChanged() {
			if (scheduleTime == NOT_SCHEDULED) {
				// No requests recently, so start the clock
				scheduleTime = System.currentTimeMillis();
				schedule(REFRESH_DELAY_DEFAULT);
			} else if (System.currentTimeMillis() - scheduleTime < REFRESH_DELAY_DEFAULT) {
				// Recent requests within the default delay, so reset the clock
				cancel();
				schedule(REFRESH_DELAY_DEFAULT);
			}
		}

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			synchronized (DelayedNotificationJob.this) {
				// The clock is cleared before notifying, so a request that arrives during
				// notification starts a new cycle.
				scheduleTime = NOT_SCHEDULED;
			}
			// Rebuild notifications pass a null element with modelUpdated true.
			instantNotifyListeners(true);
			return Status.OK_STATUS;
		}
	}

	/**
	 * Add a listener that will be notified each time the synchronizer model is generated from the configuration file.
	 */
	public synchronized void addModelChangeListener(ISyncModelWrapperChangeListener listener) {
		// Held in a set, so adding the same listener twice has no extra effect.
		listeners.add(listener);
	}

	/**
	 * Remove a listener from this object's list of listeners.
	 */
	public synchronized void removeModelChangeListener(ISyncModelWrapperChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Notify all listeners to this object of a change to its state, delayed through the notification job.
	 */
	private synchronized void notifyListeners() {
		if (delayedNotificationJob != null) {
			delayedNotificationJob.notifyChanged();
		}
	}

	/**
	 * Instantly notify listeners. This is not normally the appropriate thing to do; listeners can be notified later by
	 * calling refresh() or notifyListeners().
	 */
	public synchronized void instantNotifyListeners(boolean modelUpdated) {
		instantNotifyListeners(null, modelUpdated);
	}

	/**
	 * Instantly notify listeners.
	 */
	private synchronized void instantNotifyListeners(final SyncUiObject element, boolean modelUpdated) {
		// Runs under this object's lock. SafeRunner logs a listener that throws, and the remaining
		// listeners are still called.
		for (final ISyncModelWrapperChangeListener listener : listeners) {
			SafeRunnable runnable = new SafeRunnable() {

				public void run() throws Exception {
					listener.modelChanged(element, modelUpdated);
				}

				public void handleException(Throwable e) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
							Messages.SyncModelWrapper_Error_notifying_listener, e));
				}

			};

			SafeRunner.run(runnable);
		}
	}

	/**
	 * An interface that must be implemented by all classes that want to listen to changes made to the model object. Only
	 * a single method needs to be implemented, where the method should implement logic that responds to the change.
	 */
	public interface ISyncModelWrapperChangeListener {

		/**
		 * element is null after a full rebuild, with modelUpdated true; it is a task wrapper for a
		 * task change, with modelUpdated false.
		 */
		public void modelChanged(SyncUiObject element, boolean modelUpdated);
	}
}
