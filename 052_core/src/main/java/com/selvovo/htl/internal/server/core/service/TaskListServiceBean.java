/*
 * Exposes the Eclipse Mylyn task list as a Spring service: it turns task list containers, tasks
 * and task data into TaskListRoot, TaskContainer, TaskHandle, Task and TaskMetadata objects, and
 * writes edits, associations, read state and deletions back. Every public call goes through one of
 * two perform helpers, which fetch a fresh TaskServiceContext from the provider and turn a
 * CoreException into an IllegalStateException. Operation callbacks run inside TaskList.run;
 * ReadOnlyOperation callbacks run directly on the caller's thread. Local tasks and repository
 * tasks take separate paths: local fields are copied straight from the task, while repository
 * fields come from TaskData and a connector-specific TaskBuilder. The only mutable state in the
 * bean is the task comparator, built on first use and cached.
 */
package com.selvovo.htl.internal.server.core.service;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.RepositoryUtils;
import com.selvovo.commons.tasks.core.TaskLink;
import com.selvovo.commons.tasks.core.TaskLinkMapper;
import com.selvovo.htl.internal.server.core.taskbuilder.LocalTaskBuilder;
import com.selvovo.htl.internal.server.core.taskbuilder.TaskBuilder;
import com.selvovo.htl.internal.server.core.taskbuilder.TaskBuilderFactory;
import com.selvovo.htl.server.core.Association;
import com.selvovo.htl.server.core.AttributeMetadata;
import com.selvovo.htl.server.core.CommentMetadata;
import com.selvovo.htl.server.core.Configuration;
import com.selvovo.htl.server.core.ContainerType;
import com.selvovo.htl.server.core.Events;
import com.selvovo.htl.server.core.Job;
import com.selvovo.htl.server.core.Person;
import com.selvovo.htl.server.core.Repository;
import com.selvovo.htl.server.core.RepositoryConfiguration;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.StringValue;
import com.selvovo.htl.server.core.SynchronizationState;
import com.selvovo.htl.server.core.Task;
import com.selvovo.htl.server.core.TaskContainer;
import com.selvovo.htl.server.core.TaskContainerHandle;
import com.selvovo.htl.server.core.TaskHandle;
import com.selvovo.htl.server.core.TaskImage;
import com.selvovo.htl.server.core.TaskListRoot;
import com.selvovo.htl.server.core.TaskListService;
import com.selvovo.htl.server.core.TaskMetadata;
import com.selvovo.internal.client.associations.providers.proposal.TaskRelationProposal;
import com.selvovo.internal.client.associations.providers.proposal.TaskRelationsProposalProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.mylyn.commons.core.DelegatingProgressMonitor;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.AbstractTaskCategory;
import org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.AutomaticRepositoryTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.ITaskListRunnable;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskAttachment;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.UncategorizedTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.UnmatchedTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.UnsubmittedTaskContainer;
import org.eclipse.mylyn.internal.tasks.ui.PersonContentProposal;
import org.eclipse.mylyn.internal.tasks.ui.PersonProposalProvider;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.actions.DeleteAction;
import org.eclipse.mylyn.internal.tasks.ui.util.DownloadAttachmentJob;
import org.eclipse.mylyn.internal.tasks.ui.util.TaskComparator;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskAttachment;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.ITaskDataWorkingCopy;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskCommentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "taskListService" with the "main" qualifier; both collaborators
 * are field-injected, and the public setters let other wiring replace them.
 */
@Service("taskListService")
@Qualifier("main")
public class TaskListServiceBean implements TaskListService {

	/**
	 * Callback for operations that require task list lock, AKA no other writers at this time
	 */
	private interface Operation<T> {
		/**
		 * Runs through perform(Operation), which wraps it in TaskList.run, so writes made here
		 * happen inside the task list's runnable.
		 */
		public T perform(TaskServiceContext taskServiceContext) throws CoreException;
	}

	/**
	 * Callback for operations that just read the task list
	 */
	private interface ReadOnlyOperation<T> {
		/**
		 * Runs through perform(ReadOnlyOperation), which calls it directly with no TaskList.run
		 * wrapper, so it may see the list while other threads change it.
		 */
		public T perform(TaskServiceContext taskServiceContext) throws CoreException;
	}

	/**
	 * Status strings used for local tasks only; doSaveTask treats a submitted status equal to
	 * "Complete" as complete and any other value as incomplete.
	 */
	private static final String LOCAL_TASK_COMPLETE = "Complete";
	private static final String LOCAL_TASK_INCOMPLETE = "Incomplete";
	/**
	 * Connector kind of local tasks, used by the editor-kind check; isLocalTask compares against
	 * the same literal "local".
	 */
	private static final String CONNECTOR_KIND_LOCAL = "local";

	/**
	 * Each call asks this provider for the context again rather than holding one, so the bean
	 * never keeps a reference to a particular context.
	 */
	@Autowired
	private TaskServiceContextProvider taskServiceContextProvider;

	/**
	 * In the shown code only retrieveTaskListRoot calls authorizeAccess; every other operation
	 * runs without it.
	 */
	@Autowired
	private TaskListLicensingService licensingService;

	/**
	 * Built lazily by computeTasksComparator and kept for the bean's lifetime, so sorting settings
	 * saved to the workbench later are not picked up.
	 */
	private TaskComparator taskComparator;

	public TaskServiceContextProvider getTaskServiceContextProvider() {
		return taskServiceContextProvider;
	}

	public void setTaskServiceContextProvider(TaskServiceContextProvider taskServiceContextProvider) {
		this.taskServiceContextProvider = taskServiceContextProvider;
	}

	public TaskListLicensingService getLicensingService() {
		return licensingService;
	}

	public void setLicensingService(TaskListLicensingService licensingService) {
		this.licensingService = licensingService;
	}

	/**
	 * This is the official internal version of the data model.
	 */
	@Override
	public String getVersion() {
		// Fixed version string of the data model, returned with no lookup.
		return "1.0.0";
	}

	@Override
	public TaskListRoot retrieveTaskListRoot() {
		// Authorization comes first so that nothing is read from the task list if access is
		// refused and authorizeAccess throws.
		licensingService.authorizeAccess();
		TaskListRoot taskListRoot = new TaskListRoot();
		taskListRoot.setContainers(computeRootContainers());
		return taskListRoot;
	}

	@Override
	public Job synchronizeTaskList() {
		// The context starts the synchronization and returns a Job describing it; the call does
		// not wait for the work to finish.
		return perform(new ReadOnlyOperation<Job>() {
			@Override
			public Job perform(TaskServiceContext managedTaskList) throws CoreException {
				return managedTaskList.synchronizeTaskList();
			}
		});
	}

	@Override
	public Job synchronizeTask(final String taskId) {
		return perform(new ReadOnlyOperation<Job>() {
			@Override
			public Job perform(final TaskServiceContext taskServiceContext) throws CoreException {
				// Looked up by handle identifier; an unknown identifier yields null instead of a
				// job.
				final AbstractTask task = taskServiceContext.getTaskList().getTask(taskId);
				return task == null ? null : taskServiceContext.synchronizeTask(task);
			}
		});

	}

	@Override
	public Job synchronizeTaskContainer(final String containerHandle) {
		return perform(new ReadOnlyOperation<Job>() {
			@Override
			public Job perform(TaskServiceContext taskServiceContext) throws CoreException {
				// Only root elements are searched, so a handle that is not a root container gives
				// null and no job is started.
				final AbstractTaskContainer taskContainer = findTaskContainer(containerHandle, taskServiceContext);
				return taskContainer == null ? null : taskServiceContext.synchronizeTaskContainer(taskContainer);
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Job updateRepositoryConfiguration(final String containerHandle) {
		return perform(new ReadOnlyOperation<Job>() {
			@Override
			public Job perform(TaskServiceContext taskServiceContext) throws CoreException {
				final AbstractTaskContainer taskContainer = findTaskContainer(containerHandle, taskServiceContext);
				// Only queries carry a connector kind and repository URL, so categories and other
				// containers fall through to null.
				if (taskContainer instanceof IRepositoryQuery) {
					final IRepositoryQuery query = (IRepositoryQuery) taskContainer;
					// The repository is resolved by connector kind and URL; if it has been removed
					// from the manager the method returns null.
					TaskRepository repository = taskServiceContext.getRepositoryManager().getRepository(
							query.getConnectorKind(), query.getRepositoryUrl());
					if (repository != null) {
						return taskServiceContext.updateRepositoryConfiguration(repository);
					}
				}
				return null;
			}
		});
	}

	/**
	 * Updates the configuration of the repository with this URL and connector kind.
	 */
	public Job updateRepositoryConfiguration(final String repositoryUrl, final String connectorKind) {
		// Extra entry point outside the service interface; it returns null when no repository is
		// registered for the pair.
		return perform(new ReadOnlyOperation<Job>() {
			@Override
			public Job perform(final TaskServiceContext taskServiceContext) throws CoreException {
				TaskRepository taskRepository = taskServiceContext.getRepositoryManager().getRepository(connectorKind,
						repositoryUrl);
				return taskRepository == null ? null : taskServiceContext.updateRepositoryConfiguration(taskRepository);
			}
		});
	}

	/**
	 * Builds the handles shown at the top level of the task list, in comparator order, leaving out
	 * empty automatic containers and anything the context filters.
	 */
	private List<TaskContainerHandle> computeRootContainers() {
		return perform(new ReadOnlyOperation<List<TaskContainerHandle>>() {
			@Override
			public List<TaskContainerHandle> perform(TaskServiceContext taskServiceContext) {
				List<TaskContainerHandle> handles = new ArrayList<>();
				// The root elements come as a Set, so they are copied into a list that can be
				// sorted without touching the task list's own collection.
				List<AbstractTaskContainer> rootElements = new ArrayList<AbstractTaskContainer>(taskServiceContext
						.getTaskList().getRootElements());
				Collections.sort(rootElements, TaskContainerComparator.instance);
				for (AbstractTaskContainer container : rootElements) {
					// Automatic repository containers with no tasks are hidden, while empty
					// categories and queries still appear.
					if (container instanceof AutomaticRepositoryTaskContainer && container.isEmpty()) {
						continue;
					}
					if (taskServiceContext.isFiltered(container)) {
						continue;
					}
					// The handle carries the container's summary and handle identifier; that
					// identifier is what findTaskContainer later matches against.
					TaskContainerHandle containerHandle = new TaskContainerHandle(container.getSummary(),
							container.getHandleIdentifier());
					configureContainerHandle(containerHandle, taskServiceContext, container);
					handles.add(containerHandle);
				}
				return handles;
			}
		});
	}

	/**
	 * Fills two things on an existing handle: the repository, found only for queries and automatic
	 * repository containers, and the container type chosen by instanceof checks.
	 */
	private void configureContainerHandle(TaskContainerHandle containerHandle, TaskServiceContext taskServiceContext,
			AbstractTaskContainer container) {
		TaskRepository repository = null;
		if (container instanceof RepositoryQuery) {
			final RepositoryQuery query = (RepositoryQuery) container;
			// Here the repository is found by URL alone, unlike the kind-plus-URL lookups used
			// elsewhere in this class.
			repository = taskServiceContext.getRepositoryManager().getRepository(query.getRepositoryUrl());
		} else if (container instanceof AutomaticRepositoryTaskContainer) {
			final AutomaticRepositoryTaskContainer unsubmitted = (AutomaticRepositoryTaskContainer) container;
			repository = taskServiceContext.getRepositoryManager().getRepository(unsubmitted.getRepositoryUrl());
		}
		// Containers with no repository, such as categories, get a null repository because
		// createRepository maps null to null.
		containerHandle.setRepository(createRepository(repository));
		// RepositoryQuery is tested first; an automatic repository container matching none of the
		// three named automatic types falls to CATEGORY.
		if (container instanceof RepositoryQuery) {
			containerHandle.setContainerType(ContainerType.QUERY);
		} else if (container instanceof UncategorizedTaskContainer) {
			containerHandle.setContainerType(ContainerType.UNCATEGORIZED);
		} else if (container instanceof UnsubmittedTaskContainer) {
			containerHandle.setContainerType(ContainerType.UNSUBMITTED_TASK_CONTAINER);
		} else if (container instanceof UnmatchedTaskContainer) {
			containerHandle.setContainerType(ContainerType.UNMATCHED_TASK_CONTAINER);
		} else {
			containerHandle.setContainerType(ContainerType.CATEGORY);
		}
	}

	/**
	 * Returns null for a null repository; the repository URL fills both the identifier and the URL
	 * field, and the display name comes from a repository property that may be unset.
	 */
	private Repository createRepository(TaskRepository taskRepository) {
		if (taskRepository == null) {
			return null;
		}
		Repository repository = new Repository();
		repository.setIdentifier(taskRepository.getUrl());
		repository.setSummary(taskRepository.getRepositoryLabel());
		repository.setRepositoryUrl(taskRepository.getUrl());
		repository.setUserName(taskRepository.getUserName());
		repository.setUserDisplayName(taskRepository.getProperty("com.selvovo.repository.user.display.name"));
		return repository;
	}

	/**
	 * The configuration holds only the repository description; no other settings are copied.
	 */
	private RepositoryConfiguration createRepositoryConfiguration(TaskRepository repository) {
		RepositoryConfiguration repositoryConfiguration = new RepositoryConfiguration();
		repositoryConfiguration.setRepository(createRepository(repository));
		return repositoryConfiguration;
	}

	/**
	 * The callback cannot assign a local variable, so its value is passed out through a
	 * one-element array and read once TaskList.run returns.
	 */
	private <T> T perform(final Operation<T> operation) {
		final TaskServiceContext taskServiceContext = taskServiceContextProvider.getTaskServiceContext();
		try {
			final Object[] result = new Object[1];
			taskServiceContext.getTaskList().run(new ITaskListRunnable() {

				@Override
				public void execute(IProgressMonitor monitor) throws CoreException {
					// The callback's CoreException propagates out of TaskList.run and is caught
					// below.
					result[0] = operation.perform(taskServiceContext);
				}
			});
			// Only operation.perform writes the array, so the element holds that operation's T
			// value.
			@SuppressWarnings("unchecked")
			T t = (T) result[0];
			return t;
		} catch (CoreException e) {
			// Wrapping in an unchecked IllegalStateException keeps the service interface free of
			// checked exceptions; runtime exceptions from the callback pass through unchanged.
			throw new IllegalStateException(e);
		}

	}

	private <T> T perform(final ReadOnlyOperation<T> operation) {
		final TaskServiceContext taskServiceContext = taskServiceContextProvider.getTaskServiceContext();
		try {
			// Runs on the caller's thread with no TaskList.run wrapper; only CoreException is
			// converted.
			return operation.perform(taskServiceContext);
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public TaskContainer retrieveTaskContainer(final String containerHandle) {
		return perform(new ReadOnlyOperation<TaskContainer>() {
			@Override
			public TaskContainer perform(TaskServiceContext taskServiceContext) {
				final AbstractTaskContainer container = findTaskContainer(containerHandle, taskServiceContext);
				if (container != null) {
					Comparator<ITask> tasksComparator = computeTasksComparator();
					final TaskContainer taskContainer = new TaskContainer(container.getSummary(),
							container.getHandleIdentifier());
					// TaskContainer is used as a TaskContainerHandle here, so it gets the same
					// repository and type as in the root listing.
					configureContainerHandle(taskContainer, taskServiceContext, container);

					final List<TaskHandle> tasks = new ArrayList<>();
					final List<TaskHandle> subTaskList = new ArrayList<>();
					List<ITask> containerChildren = new ArrayList<ITask>(container.getChildren());
					Collections.sort(containerChildren, tasksComparator);
					for (ITask task : containerChildren) {
						// includeHierarchy is true, so each handle's children are filled
						// recursively through the whole subtree.
						TaskHandle taskHandle = populate(new TaskHandle(), task, true, RenderingMode.NONE);
						tasks.add(taskHandle);
						for (TaskHandle child : taskHandle.getChildren()) {
							// contains and remove below rely on TaskHandle equality; a child
							// shared by several parents is collected once.
							if (!subTaskList.contains(child)) {
								subTaskList.add(child);
							}
						}
					}
					// Example: the container holds A and B, and B is A's subtask. tasks is [A, B]
					// and subTaskList is [B], so the result is [A] with B among A's children.
					for (TaskHandle subTask : subTaskList) {
						tasks.remove(subTask);
					}

					// The flag is decided from the first sorted child only; for an empty container
					// it is left at whatever TaskContainer starts with.
					if (containerChildren.size() > 0) {
						ITask sampleTask = containerChildren.iterator().next();
						if (canCreateSubTask(sampleTask)) {
							taskContainer.setSupportsSubTaskCreation(true);
						} else {
							taskContainer.setSupportsSubTaskCreation(false);
						}
					}

					taskContainer.setTasks(tasks);
					return taskContainer;
				}

				return null;
			}
		});
	}

	/**
	 * Returns false when the task has no connector kind or repository URL, when the connector or
	 * repository is not registered, or when the connector has no data handler; otherwise the data
	 * handler decides.
	 */
	private boolean canCreateSubTask(ITask thisTask) {
		if (thisTask.getConnectorKind() == null || thisTask.getRepositoryUrl() == null) {
			return false;
		}
		// The context is fetched from the provider rather than passed in, because this is also
		// called from populate, which has no context parameter.
		AbstractRepositoryConnector connector = taskServiceContextProvider.getTaskServiceContext()
				.getRepositoryManager().getRepositoryConnector(thisTask.getConnectorKind());
		TaskRepository taskRepository = taskServiceContextProvider.getTaskServiceContext().getRepositoryManager()
				.getRepository(thisTask.getConnectorKind(), thisTask.getRepositoryUrl());
		if (connector != null && taskRepository != null) {
			AbstractTaskDataHandler taskDataHandler = connector.getTaskDataHandler();
			if (taskDataHandler != null) {
				if (taskDataHandler.canInitializeSubTaskData(taskRepository, thisTask)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Protected so the source of the workbench state can be replaced; it returns null when the
	 * workbench has no data location, and FileReader throws FileNotFoundException, an IOException,
	 * when the file is absent.
	 */
	protected Reader getWorkbenchStateReader() throws IOException {
		IPath path = WorkbenchPlugin.getDefault().getDataLocation();
		if (path == null) {
			return null;
		}
		path = path.append("workbench.xml"); //$NON-NLS-1$
		return new FileReader(path.toFile());
	}

	/**
	 * Returns null when the state cannot be read or parsed, and the caller then keeps default
	 * sorting. A null reader makes the BufferedReader constructor throw NullPointerException,
	 * which is not caught here.
	 */
	private IMemento getRootMemento() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(getWorkbenchStateReader());
			return XMLMemento.createReadRoot(reader);
		} catch (IOException e) {
			// Ignore this and use default layout
			return null;
		} catch (WorkbenchException e) {
			// Ignore this and use default layout
			return null;
		} finally {
			// The reader is closed whether parsing succeeded or not; a failure while closing is
			// ignored because the memento has already been read.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Walks window, page and views to the task list view, then returns its nested sorter memento.
	 * IMemento.getChild returns null for a missing element, so a state file without this path
	 * throws NullPointerException, which the catch in computeTasksComparator handles.
	 */
	private IMemento findTaskViewSorter(IMemento memento) {
		IMemento window = memento.getChild("window"); //$NON-NLS-1$
		IMemento page = window.getChild("page"); //$NON-NLS-1$
		IMemento views = page.getChild("views"); //$NON-NLS-1$
		for (IMemento view : views.getChildren("view")) { //$NON-NLS-1$
			String viewId = view.getString("id"); //$NON-NLS-1$
			// Matched against the view id of the Mylyn task list view; other views are skipped.
			if (viewId.equals("org.eclipse.mylyn.tasks.ui.views.tasks")) {
				// viewState == TaskListView State.
				IMemento viewState = view.getChild("viewState"); //$NON-NLS-1$
				IMemento sorter = viewState.getChild("sorter"); //$NON-NLS-1$
				IMemento sorterInner = sorter.getChild("sorter"); //$NON-NLS-1$
				return sorterInner;
			}
		}
		return null;
	}

	/**
	 * best-effort to reproduce user's desktop task list sorting criteria
	 */
	public Comparator<ITask> computeTasksComparator() {
		// Only the first call does the work; later calls return the cached comparator without
		// checking whether its source has changed.
		if (taskComparator == null) {
			// When AliDevConfigurator reports it is installed, its comparator is used and the
			// workbench file is not read at all.
			final boolean alidevInstalled = AliDevConfigurator.isAliDevInstalled();
			if (alidevInstalled) {
				taskComparator = AliDevConfigurator.createTaskComparator();
			} else {
				// Assigned before the try block, so if loading the state fails the default
				// TaskComparator is still cached and returned.
				taskComparator = new TaskComparator();
				// attempt to load state from the user's on-disk workbench state
				try {
					IMemento memento = getRootMemento();
					if (memento != null) {
						IMemento sorter = findTaskViewSorter(memento);
						if (sorter != null) {
							// Copies the sort criteria saved in the workbench state into the new
							// comparator.
							taskComparator.restoreState(sorter);
						}
					}
				} catch (Exception e) {
					Logger.getLogger(getClass().getName()).log(
							Level.SEVERE,
							"Cannot load task list settings: " + e.getMessage(), e); //$NON-NLS-1$
				}
			}
		}
		return taskComparator;
	}

	/**
	 * Linear scan over root elements only, matching the handle identifier exactly; nested
	 * categories are not searched, and a null or unknown handle gives null.
	 */
	private AbstractTaskContainer findTaskContainer(final String containerHandle, TaskServiceContext taskServiceContext) {
		Set<AbstractTaskContainer> rootElements = taskServiceContext.getTaskList().getRootElements();
		for (AbstractTaskContainer container : rootElements) {
			if (container.getHandleIdentifier().equals(containerHandle)) {
				return container;
			}
		}
		return null;
	}

	private boolean usesTasktopEditor(ITask task) {
		// figure out the connector kind, also for tasks not yet submitted
		String connectorKind = task.getConnectorKind();
		if (CONNECTOR_KIND_LOCAL.equals(connectorKind)) {
			String newTaskConnectorKind = task.getAttribute("outgoingNewConnectorKind");
			if (newTaskConnectorKind != null) {
				connectorKind = newTaskConnectorKind;
			}
		}
		// A fixed set of four connector kinds always returns true; any other kind depends on a
		// boolean repository property.
		if ("com.selvovo.ibm.rtc".equals(connectorKind)
				|| "rally".equals(connectorKind)
				|| "com.selvovo.planning.commons.connector".equals(connectorKind)
				|| "com.selvovo.serena.sbm".equals(connectorKind)) {
			return true;
		} else {
			TaskRepository repository = computeTaskRepositoryOfTask(task);
			// A missing repository or an absent property gives false, because
			// Boolean.parseBoolean(null) is false.
			return repository != null && Boolean.parseBoolean(repository
					.getProperty("tasktop.repository.vs.open.tasktop"));
		}
	}

	/**
	 * Tasks not yet written to a repository are resolved through their target connector kind and
	 * URL attributes; other tasks use their own kind and URL. The result may be null.
	 */
	private TaskRepository computeTaskRepositoryOfTask(ITask task) {
		if (isOutgoingNewTask(task)) {
			// this is a task that hasn't been written to the repository yet.
			String kind = task.getAttribute("outgoingNewConnectorKind");
			String url = task.getAttribute("outgoingNewRepositoryUrl");

			return taskServiceContextProvider.getTaskServiceContext().getRepositoryManager()
					.getRepository(kind, url);
		} else {
			return taskServiceContextProvider.getTaskServiceContext().getRepositoryManager()
					.getRepository(task.getConnectorKind(), task.getRepositoryUrl());
		}

	}

	/**
	 * Fills the fields shared by TaskHandle and Task from the ITask, and returns the same object
	 * so callers can pass a Task as well as a plain handle.
	 */
	private <T extends TaskHandle> T populate(T taskHandle, ITask task, boolean includeHierarchy,
			RenderingMode renderingMode) {
		taskHandle.setIdentifier(task.getHandleIdentifier());
		taskHandle.setSummary(task.getSummary());
		taskHandle.setActive(task.isActive());
		taskHandle.setCompleted(task.isCompleted());
		taskHandle.setCompletionDate(task.getCompletionDate());
		taskHandle.setConnectorKind(task.getConnectorKind());
		taskHandle.setUsesTasktopEditor(usesTasktopEditor(task));
		taskHandle.setCreationDate(task.getCreationDate());
		taskHandle.setDueDate(task.getDueDate());
		// Only AbstractTask exposes a scheduled date, so any other ITask is reported as not
		// scheduled.
		taskHandle.setScheduled(task instanceof AbstractTask && ((AbstractTask) task).getScheduledForDate() != null);
		taskHandle.setModificationDate(task.getModificationDate());
		// A missing modification date falls back to the creation date, so clients always get the
		// later of the two set when either exists.
		if (taskHandle.getModificationDate() == null) {
			// some connectors don't report a modification date.
			taskHandle.setModificationDate(taskHandle.getCreationDate());
		}
		// An owner that is null or blank becomes a null Person instead of an empty one.
		taskHandle.setOwner(createPerson(task.getOwner()));
		taskHandle.setPriority(task.getPriority());
		taskHandle.setTaskId(task.getTaskId());
		taskHandle.setTaskKey(task.getTaskKey());
		taskHandle.setTaskKind(task.getTaskKind());
		taskHandle.setTaskUrl(getUrlForTask(task));
		taskHandle.setTaskIdentifiableUrl(getIdentifiableUrlForTask(task));
		// Mapped by constant name onto the service's own enum.
		taskHandle.setSynchronizationState(computeSynchronizationState(task.getSynchronizationState()));

		taskHandle.setRepository(createRepository(computeTaskRepositoryOfTask(task)));
		// Children are set only for AbstractTask; for any other ITask the handle's children are
		// left as constructed.
		if (task instanceof AbstractTask) {
			List<TaskHandle> children = new ArrayList<TaskHandle>();
			// Without hierarchy the children are an empty list, not null. With hierarchy the flag
			// is passed down, so the whole subtree is built, each level sorted by the cached
			// comparator.
			if (includeHierarchy) {
				final AbstractTask abstractTask = (AbstractTask) task;
				Collection<ITask> subTasks = abstractTask.getChildren();
				if (!subTasks.isEmpty()) {
					List<ITask> sortedSubtasks = new ArrayList<ITask>(subTasks);
					Comparator<ITask> tasksComparator = computeTasksComparator();
					Collections.sort(sortedSubtasks, tasksComparator);
					for (ITask subtask : sortedSubtasks) {
						children.add(populate(new TaskHandle(), subtask, includeHierarchy, renderingMode));
					}
				}
			}
			taskHandle.setChildren(children);
		}

		// Image identifiers are stored on the handle; the images themselves are fetched later
		// through retrieveTaskImage.
		String taskImageId = TaskImages.instance.getTaskImageId(task);
		taskHandle.setTaskImageId(taskImageId);

		String taskPriorityImageId = TaskImages.instance.getTaskPriorityImageId(task);
		taskHandle.setTaskPriorityImageId(taskPriorityImageId);
		
		// Evaluated for every populated task, so each handle costs two repository lookups more.
		boolean supportsSubTaskCreation = canCreateSubTask(task);
		taskHandle.setSupportsSubTaskCreation(supportsSubTaskCreation);

		return taskHandle;
	}

	/**
	 * A browser URL attribute on the task wins; otherwise the identifiable URL is used, so both
	 * URLs are equal when that attribute is absent.
	 */
	private String getUrlForTask(ITask task) {
		if (task.getAttribute("tasktop.browser.url") != null) {
			return task.getAttribute("tasktop.browser.url");
		} else {
			return getIdentifiableUrlForTask(task);
		}
	}

	/**
	 * Tries three sources in order: the connector's browser URL, the task's stored URL, then a URL
	 * the connector builds from repository URL and task id. It returns null only when there is no
	 * connector and no stored URL.
	 */
	private String getIdentifiableUrlForTask(ITask task) {
		final AbstractRepositoryConnector connector = taskServiceContextProvider.getTaskServiceContext()
				.getRepositoryManager().getRepositoryConnector(task.getConnectorKind());
		if (connector != null) {
			final TaskRepository repository = taskServiceContextProvider.getTaskServiceContext().getRepositoryManager()
					.getRepository(connector.getConnectorKind(), task.getRepositoryUrl());
			// The repository may be null here if it is not registered; the call is still made.
			final URL browserUrl = connector.getBrowserUrl(repository, task);
			if (browserUrl != null) {
				return browserUrl.toString();
			}
		}
		if (task.getUrl() != null) {
			return task.getUrl();
		}
		if (connector != null) {
			return connector.getTaskUrl(task.getRepositoryUrl(), task.getTaskId());
		}
		return null;
	}

	/**
	 * Relies on both enums having the same constant names; a name missing from the service enum
	 * makes valueOf throw IllegalArgumentException.
	 */
	private SynchronizationState computeSynchronizationState(ITask.SynchronizationState synchronizationState) {
		return SynchronizationState.valueOf(synchronizationState.name());
	}

	@Override
	public Task retrieveTask(final String identifier) {
		return perform(new ReadOnlyOperation<Task>() {
			@Override
			public Task perform(TaskServiceContext taskServiceContext) throws CoreException {
				final AbstractTask task = taskServiceContext.getTaskList().getTask(identifier);
				return task == null ? null : instantiateTask(taskServiceContext, task, RenderingMode.NONE);
			}
		});
	}

	@Override
	public Task retrieveRenderedTask(final String identifier) {
		return perform(new ReadOnlyOperation<Task>() {
			@Override
			public Task perform(TaskServiceContext taskServiceContext) throws CoreException {
				final AbstractTask task = taskServiceContext.getTaskList().getTask(identifier);
				return task == null ? null : instantiateTask(taskServiceContext, task, RenderingMode.RENDERED);
			}
		});
	}

	@Override
	public TaskHandle retrieveTaskHandle(final String identifier) {
		return perform(new ReadOnlyOperation<TaskHandle>() {
			@Override
			public TaskHandle perform(TaskServiceContext taskServiceContext) throws CoreException {
				final AbstractTask task = taskServiceContext.getTaskList().getTask(identifier);
				return task == null ? null : populate(new TaskHandle(), task, true, RenderingMode.NONE);
			}
		});
	}

	@Override
	public Task retrieveAssociatedTask(final String url) {
		final RenderingMode renderingMode = RenderingMode.NONE;
		return perform(new Operation<Task>() {
			@Override
			public Task perform(TaskServiceContext taskServiceContext) throws CoreException {
				if (url == null) {
					return null;
				}

				AbstractRepositoryConnector connector = taskServiceContext.getRepositoryManager()
						.getConnectorForRepositoryTaskUrl(url);
				if (connector == null) {
					return null;
				}

				String repositoryUrl = connector.getRepositoryUrlFromTaskUrl(url);
				if (repositoryUrl == null) {
					return null;
				}

				String taskId = connector.getTaskIdFromTaskUrl(url);
				if (taskId == null) {
					return null;
				}

				TaskRepository repository = taskServiceContext.getRepositoryManager().getRepository(
						connector.getConnectorKind(), repositoryUrl);

				if (repository == null) {
					return null;
				}
				AbstractTask task = null;
				ITask iTask = taskServiceContext.getTaskList().getTask(repository.getRepositoryUrl(), taskId);
				// getTask returns an ITask, and the cast to AbstractTask is needed for the
				// getTaskByKey fallback and for instantiateTask.
				task = (AbstractTask) iTask;
				// Some URLs carry the task key instead of the id, so a miss by id is retried by
				// key.
				if (task == null) {
					// try by key
					task = taskServiceContext.getTaskList().getTaskByKey(repository.getRepositoryUrl(),
							taskId);
					if (task == null) {
						// Neither lookup found the task, so its data is fetched from the
						// repository on the calling thread with the no-op monitor.
						TaskData taskData = connector.getTaskData(repository, taskId, createProgressMonitor());
						if (taskData != null) {
							task = (AbstractTask) TasksUi.getRepositoryModel().createTask(repository,
									taskData.getTaskId());
							// The fetched data is stored for the task before the task is added to
							// the list.
							taskServiceContext.getTaskDataManager().putUpdatedTaskData(task, taskData, true);
							taskServiceContext.getTaskList().addTask(task);
						}
					}
				}

				if (task == null) {
					return null;
				}

				return instantiateTask(taskServiceContext, task, renderingMode);
			}
		});
	}

	/**
	 * Protected hook; the default monitor ignores progress and never requests cancellation.
	 */
	protected IProgressMonitor createProgressMonitor() {
		return new NullProgressMonitor();
	}

	/**
	 * Local tasks get description, status and associations from the task itself. Repository tasks
	 * are filled from the editor's task data by a TaskBuilder, and their associations are then
	 * resolved against the task list.
	 */
	protected Task instantiateTask(final TaskServiceContext taskServiceContext, AbstractTask abstractTask,
			RenderingMode renderingMode) throws CoreException {
		Task task = populate(new Task(), abstractTask, true, renderingMode);
		if (isLocalTask(abstractTask)) {
			List<Association> associations = new ArrayList<>();
			task.setDescription(abstractTask.getNotes());
			task.setStatus(abstractTask.isCompleted() ? LOCAL_TASK_COMPLETE : LOCAL_TASK_INCOMPLETE);
			// Relations are read from the task's stored relation data; each becomes one
			// Association of the same kind.
			TaskRelationsMapper mapper = TaskRelationsMapper.createFrom(abstractTask);
			Set<TaskRelation> relations = mapper.getRelations();
			for (TaskRelation relation : relations) {
				Association association = new Association();
				association.setAssociationKind(relation.getKind().toString());
				final ITask otherTask = TaskRelationsMapper.getTaskForRelation(relation);
				// A related task found in the list supplies connector, id, repository URL, summary
				// and URL; otherwise only the relation's URL is known, and it serves as identifier
				// and summary.
				if (otherTask != null) {
					association.setAssociatedConnectorKind(otherTask.getConnectorKind());
					association.setAssociatedTaskId(otherTask.getTaskId());
					association.setAssociatedRepositoryUrl(otherTask.getRepositoryUrl());
					association.setSummary(otherTask.getSummary());
					association.setIdentifier(otherTask.getUrl());
					association.setUrl(otherTask.getUrl());
				} else {
					association.setAssociatedConnectorKind(relation.getConnectorKind());
					association.setUrl(relation.getUrl());
					association.setIdentifier(relation.getUrl());
					association.setSummary(relation.getUrl());
					// Example: a dependency relation to URL u with no task in the list gets the
					// summary "u [Not in Task List]"; other kinds show just u.
					if (TaskRelationKind.DEPENDENCY.equals(relation.getKind())) {
						association.setSummary(relation.getUrl() + " [Not in Task List]");
					}
				}
				associations.add(association);
			}
			task.setAssociations(associations);
			return task;
		} else {
			// The editor task data includes unsaved local edits from the working copy, so the
			// returned Task reflects pending changes.
			ITaskDataWorkingCopy workingCopy = TaskUtil.getWorkingCopy(taskServiceContext, abstractTask, false);
			TaskData taskData = TaskUtil.getEditorTaskData(workingCopy);

			AbstractRepositoryConnector connector = taskServiceContext.getRepositoryManager().getRepositoryConnector(
					task.getConnectorKind());

			// Without task data the Task keeps only the fields set by the handle populate above.
			if (taskData != null) {
				populate(task, abstractTask, taskData, taskServiceContext, renderingMode);

				if (task.getAssociations() != null) {
					// Only associations that carry a task id can be looked up in the task list;
					// the rest are left as the builder produced them.
					for (Association association : task.getAssociations()) {
						if (association.getAssociatedTaskId() != null) {
							populateAssociation(taskData, association, taskServiceContext, connector, renderingMode);
						}
					}
				}
			}
			return task;
		}
	}

	/**
	 * The builder is chosen from the task's connector kind; each connector kind can map fields
	 * differently.
	 */
	private void populate(Task task, ITask itask, TaskData taskData, TaskServiceContext taskServiceContext,
			RenderingMode renderingMode) {
		TaskBuilder builder = TaskBuilderFactory.createTaskBuilder(taskServiceContextProvider,
				task.getConnectorKind(), itask);
		builder.populate(task, itask, taskData, taskServiceContext, renderingMode);
	}

	/**
	 * Associations whose task is in the list get a handle without hierarchy; the others get the
	 * connector's task URL and a "[Not in Task List]" summary. The connector passed in belongs to
	 * the owning task and also builds URLs for associated tasks.
	 */
	private void populateAssociation(TaskData taskData, Association association, TaskServiceContext serviceContext,
			AbstractRepositoryConnector connector, RenderingMode renderingMode) {

		TaskList taskList = serviceContext.getTaskList();
		final ITask associatedTask = taskList.getTask(association.getAssociatedRepositoryUrl(),
				association.getAssociatedTaskId());
		if (associatedTask == null) {
			String taskUrl = connector.getTaskUrl(association.getAssociatedRepositoryUrl(),
					association.getAssociatedTaskId());
			association.setAssociatedTaskHandle(null);
			association.setUrl(taskUrl);
			association.setIdentifier(taskUrl);
			association.setSummary(taskUrl + " [Not in Task List]");
		} else {
			TaskHandle taskHandle = populate(new TaskHandle(), associatedTask, false, renderingMode);
			association.setAssociatedTaskHandle(taskHandle);
			association.setUrl(associatedTask.getUrl());
			association.setIdentifier(associatedTask.getUrl());
			association.setSummary(associatedTask.getSummary());
		}

	}

	/**
	 * Whitespace-only counts as empty, so "  " is treated like null.
	 */
	private boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	private Person createPerson(String value) {
		if (isEmpty(value)) {
			return null;
		}
		return new Person(value);
	}

	@Override
	public Configuration retrieveConfiguration() {
		return perform(new ReadOnlyOperation<Configuration>() {
			@Override
			public Configuration perform(TaskServiceContext taskServiceContext) throws CoreException {
				final Configuration configuration = new Configuration();
				final List<TaskRepository> repositories = taskServiceContext.getRepositoryManager()
						.getAllRepositories();
				List<RepositoryConfiguration> configurations = new ArrayList<>(repositories.size());
				for (TaskRepository repository : repositories) {
					configurations.add(createRepositoryConfiguration(repository));
				}
				configuration.setRepositoryConfigurations(configurations);
				return configuration;
			}
		});
	}

	@Override
	public Task saveTask(final Task submittedTask) {
		return perform(new Operation<Task>() {
			@Override
			public Task perform(TaskServiceContext taskServiceContext) throws CoreException {
				doSaveTask(submittedTask, taskServiceContext, false);
				return retrieveTask(submittedTask.getIdentifier());
			}
		});
	}

	@Override
	public void deleteTask(final String identifier) {
		perform(new Operation<Object>() {
			@Override
			public Object perform(TaskServiceContext taskServiceContext) throws CoreException {
				final AbstractTask task = taskServiceContext.getTaskList().getTask(identifier);
				if (task == null) {
					return null;
				}
				taskServiceContext.getTaskList().deleteTask(task);
				taskServiceContext.getTaskDataManager().deleteTaskData(task);
				return null;
			}
		});
	}

	@Override
	public Task revertTask(final String identifier) {
		return perform(new Operation<Task>() {
			@Override
			public Task perform(TaskServiceContext taskServiceContext) throws CoreException {
				AbstractTask task = taskServiceContext.getTaskList().getTask(identifier);
				if (task == null) {
					throw new IllegalStateException();
				}

				// Drops local edits, so the following retrieveTask returns the last synchronized
				// data.
				taskServiceContext.getTaskDataManager().discardEdits(task);

				return retrieveTask(identifier);
			}
		});
	}

	/**
	 * Returns a job only when submit is true and the task is a repository task outside the email
	 * branch; every other path returns null. An unknown identifier throws IllegalStateException.
	 */
	private Job doSaveTask(Task submittedTask, TaskServiceContext taskServiceContext, boolean submit)
			throws CoreException {
		AbstractTask task = taskServiceContext.getTaskList().getTask(submittedTask.getIdentifier());
		if (task == null) {
			throw new IllegalStateException();
		}

		if (isLocalTask(task)) {
			task.setSummary(submittedTask.getSummary());
			task.setNotes(submittedTask.getDescription());
			// Example: a stored incomplete task submitted as "Complete" gets the current date as
			// its completion date; an already complete task submitted as "Complete" keeps its old
			// date.
			boolean submittedComplete = submittedTask.getStatus().equals(LOCAL_TASK_COMPLETE);
			if (submittedComplete != task.isCompleted()) {
				// only update the completion date if the status has been changed
				task.setCompletionDate(submittedComplete ? new Date() : null);
			}
			task.setPriority(submittedTask.getPriority());

			// The raw association list is written to a task attribute before the relation data is
			// rebuilt below.
			setLocalTaskAssociations(task, submittedTask.getAssociations());

			TaskRelationsMapper mapper = TaskRelationsMapper.createFrom(task);
			Set<TaskRelation> relations = mapper.getRelations();
			// Every existing relation is removed first, so the submitted list fully replaces the
			// old relations instead of merging with them.
			for (TaskRelation relation : relations) {
				mapper.removeRelation(relation);
			}
			List<Association> associations = submittedTask.getAssociations();
			for (Association association : associations) {
				// Containment associations are skipped here, so they are not turned into
				// relations.
				if (association.getAssociationKind().equals("CONTAINMENTINWARD")) {
					continue;
				}
				if (association.getAssociationKind().equals("CONTAINMENTOUTWARD")) {
					continue;
				}
				String connectorKind = null;
				// The connector kind is taken from a task with the same URL if one exists,
				// otherwise it stays null.
				AbstractTask associatedTask = TasksUiInternal.getTaskByUrl(association.getUrl());
				if (associatedTask != null && associatedTask.getConnectorKind() != null) {
					connectorKind = associatedTask.getConnectorKind();
				}
				mapper.addRelation(new TaskRelation(TaskRelationKind.fromString(association.getAssociationKind()),
						connectorKind, association.getUrl()));
			}
			// Writes the rebuilt relation set back to the task.
			mapper.applyTo(task);

			// Local changes go straight to the task object, so listeners are told explicitly.
			taskServiceContext.getTaskList().notifyElementChanged(task);
			return null;
		} else {
			// Repository tasks are edited through a TaskDataModel that a connector-specific
			// builder updates from the submitted Task.
			TaskDataModel model = TaskUtil.createTaskDataModel(taskServiceContext, task);
			updateTaskDataModel(model, submittedTask);
			// For three email connector kinds the model is always saved and its data stored as
			// submitted data, without a dirty check or submission.
			if (isGmailOrOutlookEmailTask(task)) {
				model.save(createProgressMonitor());
				TaskData taskData = model.getTaskData();
				taskServiceContext.getTaskDataManager().putSubmittedTaskData(task, taskData,
						new DelegatingProgressMonitor());
				taskServiceContext.getTaskList().notifyElementChanged(task);
			} else {
				// Other repository tasks are saved only when the builder actually changed the
				// model.
				boolean needSave = model.isDirty();
				if (needSave) {
					model.save(createProgressMonitor());
				}

				// Tasks not yet in the repository also get the submitted summary copied onto the
				// task object itself.
				if (task.getSynchronizationState() == ITask.SynchronizationState.OUTGOING_NEW) {
					task.setSummary(submittedTask.getSummary());
				}

				if (needSave) {
					taskServiceContext.fireTaskDataUpdated(task);
				}

				// Submission goes through the context, which returns a Job for the upload.
				if (submit) {
					return taskServiceContext.submitTask(task, model);
				}
			}
		}
		return null;
	}

	/**
	 * Builds one line per association in the form kind.connector: url, joined with newlines.
	 * Example: a DEPENDENCY to u1 on a local task and a DEPENDENCY to unknown u2 give
	 * "DEPENDENCY.local: u1\nDEPENDENCY.null: u2". An empty list stores "".
	 */
	private void setLocalTaskAssociations(AbstractTask task, List<Association> associations) {
		String associationString = "";
		for (Association association : associations) {
			AbstractTask associatedTask = TasksUiInternal.getTaskByUrl(association.getUrl());
			String relationKind = association.getAssociationKind();

			String connectorKind;
			if (associatedTask != null) {
				connectorKind = associatedTask.getConnectorKind();
			} else {
				// With no matching task, string concatenation writes the literal text "null" as
				// the connector part.
				connectorKind = null;
			}

			if (!associationString.equals("")) {
				associationString = associationString + "\n";
			}
			associationString += relationKind + "." + connectorKind + ": " + association.getUrl();
		}
		task.setAttribute("com.selvovo.client.local.associations", associationString);
	}

	private boolean isGmailOrOutlookEmailTask(ITask task) {
		String connectorKind = task.getConnectorKind();
		// The three email connector kinds that doSaveTask saves without a dirty check or
		// submission.
		return connectorKind.equals("outlook_email") || connectorKind.equals("gmail_imap") || connectorKind.equals("generic_imap");
	}

	/**
	 * A task of kind "local" that carries a target connector kind is pending submission, so it is
	 * handled as a repository task.
	 */
	private boolean isLocalTask(ITask task) {
		return task.getConnectorKind().equals("local") && !isOutgoingNewTask(task);
	}

	private boolean isOutgoingNewTask(ITask task) {
		// look for the special "new values" attribute holding the target connector kind
		String kind = task.getAttribute("outgoingNewConnectorKind");
		// A blank target kind counts as absent, so "  " does not make a task outgoing-new.
		if (kind != null && kind.trim().length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The builder is picked by the submitted Task's connector kind but applied to the model's own
	 * task.
	 */
	private void updateTaskDataModel(TaskDataModel model, Task task) {
		TaskBuilder builder = TaskBuilderFactory.createTaskBuilder(taskServiceContextProvider,
				task.getConnectorKind(), model.getTask());
		builder.updateTaskDataModel(model, task);
	}

	/**
	 * Builds editing metadata: local tasks get fixed sections from LocalTaskBuilder, while
	 * repository tasks get sections from their editor task data, with incoming flags cleared for
	 * brand-new incoming tasks.
	 */
	private TaskMetadata instantiateTaskMetadata(TaskDataModel model, TaskServiceContext taskServiceContext,
			AbstractTask task) throws CoreException {
		if (isLocalTask(task)) {
			final TaskMetadata taskMetadata = new TaskMetadata();
			// Local tasks have no repository copy, so they are always reported as synchronized.
			taskMetadata.setSynchronizationState(SynchronizationState.SYNCHRONIZED);
			LocalTaskBuilder builder = new LocalTaskBuilder(taskServiceContextProvider);
			for (String section : builder.getAvailableSections()) {
				// For local tasks the model, task data and root are null, so LocalTaskBuilder
				// builds its sections from nothing but the section name and metadata.
				builder.buildSection(section, model, null, taskMetadata, null);
			}
			// Local tasks use the common ids directly as attribute ids, so each id maps to itself.
			taskMetadata.getCommonIdToAttributeId().put("task.common.status", "task.common.status");
			taskMetadata.getCommonIdToAttributeId().put("task.common.summary", "task.common.summary");
			taskMetadata.getCommonIdToAttributeId().put("task.common.priority", "task.common.priority");
			taskMetadata.getCommonIdToAttributeId().put("task.common.date.created", "task.common.date.created");
			taskMetadata.getCommonIdToAttributeId().put("task.common.date.completed", "task.common.date.completed");
			taskMetadata.getCommonIdToAttributeId().put("task.common.description", "task.common.description");
			return taskMetadata;
		} else {
			ITaskDataWorkingCopy workingCopy = TaskUtil.getWorkingCopy(taskServiceContext, task, false);
			TaskData taskData = TaskUtil.getEditorTaskData(workingCopy);
			TaskMetadata taskMetadata = instantiateTaskMetadata(model, taskData);

			// A task that arrived new has everything marked incoming, so the flags are cleared to
			// avoid highlighting every attribute and comment.
			if (task.getSynchronizationState() == ITask.SynchronizationState.INCOMING_NEW) {
				for (AttributeMetadata attributeMetadata : taskMetadata.getAttributes().values()) {
					attributeMetadata.setHasIncoming(false);
				}

				for (CommentMetadata commentMetadata : taskMetadata.getComments().values()) {
					commentMetadata.setHasIncoming(false);
				}

				return taskMetadata;
			}
			return taskMetadata;
		}
	}

	/**
	 * Sections come from the connector's builder; an empty comments section is dropped only when
	 * the task data truly has no comment attributes. Then one CommentMetadata is added per
	 * comment.
	 */
	private TaskMetadata instantiateTaskMetadata(TaskDataModel model, TaskData taskData) {
		final TaskMetadata taskMetadata = new TaskMetadata();
		taskMetadata.setRepository(createRepository(computeTaskRepositoryOfTask(model.getTask())));
		taskMetadata.setSynchronizationState(computeSynchronizationState(model.getTask().getSynchronizationState()));

		Section commentsSection = null;
		TaskAttribute root = taskData.getRoot();
		TaskBuilder builder = TaskBuilderFactory.createTaskBuilder(taskServiceContextProvider, model.getTask()
				.getConnectorKind(), model.getTask());
		for (String sectionName : builder.getAvailableSections(model, taskData)) {
			Section section = builder.buildSection(sectionName, model, taskData, taskMetadata, root);
			if (sectionName.equals("section.comments")) {
				commentsSection = section;
			}
		}

		// Example: a builder returns a comments section with no attribute ids. If the data also
		// has zero comment attributes, the section is removed; if it has comments, the section
		// stays.
		if (commentsSection != null && commentsSection.getAttributeIds().isEmpty()) {
			// Make sure this is really no comments
			List<TaskAttribute> commentAttributes = taskData.getAttributeMapper().getAttributesByType(taskData,
					TaskAttribute.TYPE_COMMENT);
			if (commentAttributes.isEmpty()) {
				taskMetadata.getSections().remove(commentsSection);
			}
		}

		// Add Comments
		List<TaskAttribute> commentAttributes = taskData.getAttributeMapper().getAttributesByType(taskData,
				TaskAttribute.TYPE_COMMENT);
		// Comments are keyed by comment id, so two attributes with the same id leave only the
		// later entry.
		for (TaskAttribute commentAttribute : commentAttributes) {
			TaskCommentMapper commentMapper = TaskCommentMapper.createFrom(commentAttribute);

			CommentMetadata commentMetadata = new CommentMetadata();
			commentMetadata.setId(commentMapper.getCommentId());
			// The incoming flag comes from the model, which compares against the last read state.
			commentMetadata.setHasIncoming(model.hasIncomingChanges(commentAttribute));
			taskMetadata.getComments().put(commentMetadata.getId(), commentMetadata);
		}

		return taskMetadata;
	}

	@Override
	public Job submitTask(final Task submittedTask) {
		return perform(new Operation<Job>() {
			@Override
			public Job perform(TaskServiceContext taskServiceContext) throws CoreException {
				return doSaveTask(submittedTask, taskServiceContext, true);
			}
		});
	}

	@Override
	public Task createNewTask(String repositoryUri) {
		return null;
	}

	@Override
	public TaskMetadata retrieveTaskMetadata(final String identifier) {
		return perform(new ReadOnlyOperation<TaskMetadata>() {
			@Override
			public TaskMetadata perform(TaskServiceContext taskServiceContext) throws CoreException {
				final AbstractTask task = taskServiceContext.getTaskList().getTask(identifier);
				if (task == null) {
					return null;
				}

				TaskDataModel model = null;
				if (!isLocalTask(task)) {
					model = TaskUtil.createTaskDataModel(taskServiceContext, task);
				}

				return instantiateTaskMetadata(model, taskServiceContext, task);
			}

		});
	}

	@Override
	public TaskMetadata retrieveTaskMetadata(final String identifier, final Task submittedTask) {
		return perform(new ReadOnlyOperation<TaskMetadata>() {
			@Override
			public TaskMetadata perform(TaskServiceContext taskServiceContext) throws CoreException {
				final AbstractTask task = taskServiceContext.getTaskList().getTask(identifier);
				if (task == null) {
					return null;
				}
				final TaskDataModel model = TaskUtil.createTaskDataModel(taskServiceContext, task);
				updateTaskDataModel(model, submittedTask);
				return instantiateTaskMetadata(model, model.getTaskData());
			}

		});
	}

	@Override
	public void taskRead(final String identifier) {
		perform(new Operation<Object>() {
			@Override
			public Object perform(TaskServiceContext taskServiceContext) {
				final AbstractTask task = taskServiceContext.getTaskList().getTask(identifier);
				taskServiceContext.getTaskDataManager().setTaskRead(task, true);
				return null;
			}
		});
	}

	@Override
	public void taskUnread(final String identifier) {
		perform(new Operation<Object>() {
			@Override
			public Object perform(TaskServiceContext taskServiceContext) {
				final AbstractTask task = taskServiceContext.getTaskList().getTask(identifier);
				taskServiceContext.getTaskDataManager().setTaskRead(task, false);
				return null;
			}
		});
	}

	@Override
	public Events retrieveEvents(final long timestamp) {
		TaskServiceContext taskServiceContext = taskServiceContextProvider.getTaskServiceContext();
		if (timestamp != 0) {
			taskServiceContext.waitForEvents(timestamp, 30000L);
		}
		return perform(new ReadOnlyOperation<Events>() {
			@Override
			public Events perform(TaskServiceContext taskServiceContext) {
				return taskServiceContext.computeEvents(timestamp);
			}
		});
	}

	@Override
	public List<Job> listJobs() {
		return perform(new ReadOnlyOperation<List<Job>>() {
			@Override
			public List<Job> perform(TaskServiceContext taskServiceContext) throws CoreException {
				return taskServiceContext.listJobs();
			}
		});
	}

	@Override
	public Job retrieveJob(String jobId) {
		List<Job> jobs = listJobs();
		for (Job job : jobs) {
			if (job.getIdentifier().equals(jobId)) {
				return job;
			}
		}
		return null;
	}

	@Override
	public void cancelJob(String jobId) {
		perform(new ReadOnlyOperation<Object>() {
			@Override
			public Object perform(TaskServiceContext taskServiceContext) throws CoreException {
				taskServiceContext.cancelJob(jobId);
				return null;
			}
		});
	}

	@Override
	public TaskImage retrieveTaskImage(String imageId) {
		return TaskImages.instance.getTaskImage(imageId);
	}

	@Override
	public TaskImage retrieveTaskPriorityImage(String imageId) {
		return TaskImages.instance.getTaskImage(imageId);
	}

	@Override
	public Task createSubtask(final String identifier) {
		return perform(new ReadOnlyOperation<Task>() {
			@Override
			public Task perform(TaskServiceContext taskServiceContext) throws CoreException {
				final AbstractTask parentTask = taskServiceContext.getTaskList().getTask(identifier);
				if (parentTask == null) {
					throw new IllegalStateException();
				}
				final TaskData taskData = TaskUtil.createSubtaskData(taskServiceContextProvider
						.getTaskServiceContext(), parentTask, createProgressMonitor());
				if (taskData != null) {
					final ITask subTask = TaskUtil.createSubTask(taskServiceContextProvider.getTaskServiceContext(),
							parentTask, taskData, createProgressMonitor());
					taskServiceContext.fireOpenEditor(subTask);
					final Task result = new Task();
					// Handle fields are set first without hierarchy, then the connector's builder
					// adds fields from the new task data.
					populate(result, subTask, false, RenderingMode.NONE);
					populate(result, subTask, taskData, taskServiceContextProvider.getTaskServiceContext(),
							RenderingMode.NONE);
					return result;
				} else {
					return null;
				}

			}
		});
	}

	@Override
	public List<Person> suggestPeople(final String repositoryIdentifier, String initialText) {
		// A null prefix becomes "", so the cursor position passed below is 0 and length() is never
		// called on null.
		final String text = initialText == null ? "" : initialText;
		return perform(new ReadOnlyOperation<List<Person>>() {
			@Override
			public List<Person> perform(TaskServiceContext taskServiceContext) throws CoreException {
				final TaskRepositoryManager repositoryManager = taskServiceContext.getRepositoryManager();
				for (TaskRepository repository : repositoryManager.getAllRepositories()) {
					if (repository.getRepositoryUrl().equals(repositoryIdentifier)) {
						PersonProposalProvider proposalProvider = new PersonProposalProvider(
								repository.getRepositoryUrl(), repository.getConnectorKind());
						// The cursor is placed at the end of the text, so the whole text serves as
						// the prefix.
						IContentProposal[] proposals = proposalProvider.getProposals(text, text.length());
						List<Person> personProposals = new ArrayList<Person>(proposals.length);
						for (IContentProposal proposal : proposals) {
							// Only person proposals are kept; any other proposal type is dropped.
							if (proposal instanceof PersonContentProposal) {
								PersonContentProposal personProposal = (PersonContentProposal) proposal;
								personProposals.add(new Person(personProposal.getContent(), personProposal.getLabel()));
							}
						}
						return personProposals;
					}
				}
				return Collections.emptyList();
			}
		});
	}

	@Override
	public List<Person> suggestPeopleByTask(final String taskId, final String attributeId, String initialText) {
		final String text = initialText == null ? "" : initialText;
		return perform(new ReadOnlyOperation<List<Person>>() {
			@Override
			public List<Person> perform(TaskServiceContext taskServiceContext) throws CoreException {
				final AbstractTask task = taskServiceContext.getTaskList().getTask(taskId);
				if (task != null) {
					TaskData taskData = taskServiceContext.getTaskDataManager().getTaskData(task);
					Map<String, String> users = null;
					if (taskData != null) {
						TaskAttribute attribute = taskData.getRoot().getAttribute(attributeId);
						if (attribute != null) {
							// The attribute's options become the user map passed to the provider;
							// without task data or the attribute, the map stays null.
							users = taskData.getAttributeMapper().getOptions(attribute);
						}
					}
					PersonProposalProvider proposalProvider = new PersonProposalProvider(task, taskData, users);
					IContentProposal[] proposals = proposalProvider.getProposals(text, text.length());
					List<Person> personProposals = new ArrayList<Person>(proposals.length);
					for (IContentProposal proposal : proposals) {
						if (proposal instanceof PersonContentProposal) {
							PersonContentProposal personProposal = (PersonContentProposal) proposal;
							personProposals.add(new Person(personProposal.getContent(), personProposal.getLabel()));
						}
					}
					return personProposals;
				}
				return Collections.emptyList();
			}
		});
	}

	@Override
	public List<Task> suggestTasks(final String initialText) {
		final String text = initialText == null ? "" : initialText;
		return perform(new ReadOnlyOperation<List<Task>>() {
			@Override
			public List<Task> perform(TaskServiceContext taskServiceContext) throws CoreException {

				Collection<AbstractTask> taskCollection = taskServiceContext.getTaskList().getAllTasks();
				if (taskCollection != null) {
					TaskRelationsProposalProvider proposalProvider = new TaskRelationsProposalProvider();
					IContentProposal[] proposals = proposalProvider.getProposals(text, text.length());
					List<Task> taskProposals = new ArrayList<Task>(proposals.length);
					for (IContentProposal proposal : proposals) {
						if (proposal instanceof TaskRelationProposal) {
							TaskRelationProposal taskRelationProposal = (TaskRelationProposal) proposal;
							Task task = new Task(taskRelationProposal.getLabel(), taskRelationProposal.getContent());
							task.setTaskKey(taskRelationProposal.getTask().getTaskKey());
							task.setTaskUrl(taskRelationProposal.getTask().getUrl());
							taskProposals.add(task);
						}
					}
					return taskProposals;
				}
				return Collections.emptyList();
			}
		});
	}

	@Override
	public void containerRead(final String containerHandle) {
		perform(new Operation<Object>() {
			@Override
			public Object perform(final TaskServiceContext taskServiceContext) {
				final AbstractTaskContainer container = findTaskContainer(containerHandle, taskServiceContext);
				for (ITask child : container.getChildren()) {
					TasksUiPlugin.getTaskDataManager().setTaskRead(child, true);
				}
				return null;
			}
		});
	}

	@Override
	public void deleteContainer(final String containerHandle) {
		perform(new Operation<Object>() {
			@Override
			public Object perform(final TaskServiceContext taskServiceContext) {
				final AbstractTaskContainer container = findTaskContainer(containerHandle, taskServiceContext);
				if (container instanceof RepositoryQuery) {
					final RepositoryQuery query = (RepositoryQuery) container;
					TasksUiPlugin.getTaskList().deleteQuery(query);
				} else if (container instanceof AutomaticRepositoryTaskContainer) {
					// Both calls receive the container's current children, with preparation done
					// before the deletion itself.
					DeleteAction.prepareDeletion(container.getChildren());
					DeleteAction.performDeletion(container.getChildren());
				} else if (container instanceof AbstractTaskCategory) {
					TasksUiPlugin.getTaskList().deleteCategory((AbstractTaskCategory) container);
				}

				return null;
			}
		});
	}

	@Override
	public TaskHandle getActiveTask() {
		return perform(new ReadOnlyOperation<TaskHandle>() {
			@Override
			public TaskHandle perform(final TaskServiceContext taskServiceContext) throws CoreException {
				final ITask[] result = new ITask[1];
				// the result is read right below, so wait for the UI thread
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						result[0] = taskServiceContext.getTaskActivityManager().getActiveTask();
					}
				});
				// No active task gives null; otherwise the handle includes the full subtree.
				return result[0] == null ? null : populate(new TaskHandle(), result[0], true, RenderingMode.NONE);

			}
		});
	}

	@Override
	public void activateTask(final String taskHandle) {
		perform(new Operation<Object>() {
			@Override
			public Object perform(final TaskServiceContext taskServiceContext) {
				final AbstractTask task = taskServiceContext.getTaskList().getTask(taskHandle);
				if (task != null) {
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							taskServiceContext.getTaskActivityManager().activateTask(task);
						}
					});
				}
				return null;
			}
		});
	}

	@Override
	public void deactivateAllTasks() {
		perform(new Operation<Object>() {
			@Override
			public Object perform(final TaskServiceContext taskServiceContext) {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						taskServiceContext.getTaskActivityManager().deactivateActiveTask();
					}
				});
				return null;
			}
		});
	}

	@Override
	public void removeTaskAssociation(String identifier, final String associatedUrl) {
		perform(new Operation<Object>() {
			@Override
			public Object perform(TaskServiceContext taskServiceContext) throws CoreException {

				final AbstractTask task = taskServiceContext.getTaskList().getTask(identifier);
				if (task == null) {
					return null;
				}

				TaskDataModel model = TaskUtil.createTaskDataModel(taskServiceContext, task);
				TaskData taskData = model.getTaskData();
				TaskAttribute att = TaskAssociationsUtil.getRelationsAttribute(taskData);
				TaskRelationsMapper mapper = TaskRelationsMapper.createFrom(att, task);
				Set<TaskRelation> currentRelations = mapper.getRelations();
				for (TaskRelation relation : currentRelations) {
					if (relation.getUrl().equals(associatedUrl)) {
						mapper.removeRelation(relation);
						// Only the first relation with the URL is removed, and the loop stops
						// before iterating further over the set it just changed.
						mapper.applyTo(att);
						break;
					}
				}
				// The model is marked changed and saved even when no relation matched.
				model.attributeChanged(att);
				model.save(createProgressMonitor());
				return null;
			}
		});
	}

	@Override
	public void addTaskAssociation(String identifier, final String associatedUrl, final String associationType) {
		perform(new Operation<Object>() {
			@Override
			public Object perform(TaskServiceContext taskServiceContext) throws CoreException {

				final AbstractTask task = taskServiceContext.getTaskList().getTask(identifier);
				String connectorKind = null;

				Collection<AbstractTask> tasks = taskServiceContext.getTaskList().getAllTasks();
				// The loop does not stop at a match, so when several tasks share the URL the last
				// one in iteration order sets the connector kind; with none, it stays null.
				for (AbstractTask aTask : tasks) {
					if (aTask.getUrl() != null && aTask.getUrl().equals(associatedUrl)) {
						connectorKind = aTask.getConnectorKind();
					}
				}

				if (task == null) {
					return null;
				}

				// The model is built on a new TaskRepository made from the task's kind and URL,
				// not the registered repository instance.
				TaskDataModel model = new TaskDataModel(new TaskRepository(task.getConnectorKind(),
						task.getRepositoryUrl()), task, TaskUtil.getWorkingCopy(taskServiceContext, task, false));
				TaskData taskData = model.getTaskData();
				TaskAttribute att = TaskAssociationsUtil.getRelationsAttribute(taskData);
				TaskRelationsMapper mapper = TaskRelationsMapper.createFrom(att, task);
				TaskRelation relation = new TaskRelation(TaskRelationKind.fromString(associationType), connectorKind,
						associatedUrl);
				mapper.addRelation(relation);
				mapper.applyTo(att);
				model.attributeChanged(att);
				model.save(createProgressMonitor());
				return null;
			}
		});
	}

	@Override
	public void downloadTaskAttachment(final String handle, final String attachmentId, final String file) {
		perform(new Operation<Void>() {
			@Override
			public Void perform(TaskServiceContext taskServiceContext) throws CoreException {
				final ITaskAttachment attachment = findAttachment(handle, attachmentId, taskServiceContext);
				try {
					downloadAttachment(attachment, new File(file));
				} catch (InterruptedException e) {
					errorDownloadingAttachment(e);
				}
				return null;
			}
		});

	}

	@Override
	public StringValue downloadTaskAttachment(final String handle, final String attachmentId) {
		return perform(new Operation<StringValue>() {
			@SuppressWarnings("resource")
			@Override
			public StringValue perform(TaskServiceContext taskServiceContext) throws CoreException {
				final ITaskAttachment attachment = findAttachment(handle, attachmentId, taskServiceContext);
				try {
					File file = createTempFile(attachment.getFileName());
					downloadAttachment(attachment, file);
					file.setReadOnly();
					return new StringValue(file.getAbsolutePath());
				} catch (IOException e) {
					errorDownloadingAttachment(e);
				} catch (InterruptedException e) {
					errorDownloadingAttachment(e);
				}
				return null;
			}
		});
	}

	/**
	 * Always throws, so code after a call to it in a catch block does not run; protected so the
	 * status can be built differently.
	 */
	protected void errorDownloadingAttachment(Exception e) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.htl.server.core.service",
				"Failed to download attachment", e));
	}

	/**
	 * Builds an attachment from the attribute whose attachment id matches, then lets the attribute
	 * mapper fill its fields from that attribute.
	 */
	private ITaskAttachment findAttachment(String handle, String attachmentId, TaskServiceContext taskServiceContext)
			throws CoreException {
		final AbstractTask task = taskServiceContext.getTaskList().getTask(handle);
		TaskData taskData = taskServiceContext.getTaskDataManager().getTaskData(task);
		TaskAttributeMapper mapper = taskData.getAttributeMapper();
		TaskAttribute attachmentAttribute = findAttachmentAttributeById(taskData, attachmentId);
		ITaskAttachment attachment = new TaskAttachment(mapper.getTaskRepository(), task, attachmentAttribute);
		mapper.updateTaskAttachment(attachment, attachmentAttribute);
		return attachment;
	}

	/**
	 * Schedules a user-visible download job and waits for it with join; success is judged only by
	 * the target file existing afterwards.
	 */
	public void downloadAttachment(ITaskAttachment attachment, File file) throws CoreException, InterruptedException {
		DownloadAttachmentJob job = new DownloadAttachmentJob(attachment, file);
		job.setUser(true);
		job.schedule();
		job.join();
		if (!file.exists()) {
			// assume that there has been some error
			errorDownloadingAttachment(new FileNotFoundException(file.getAbsolutePath()));
		}
	}

	/**
	 * The attachment name becomes the suffix: "report.pdf" gives a file such as
	 * tmpattach-<random>-report.pdf in the default temp directory, deleted when the JVM exits.
	 */
	private File createTempFile(String fileName) throws IOException {
		File file = File.createTempFile("tmpattach-", "-" + fileName);
		file.deleteOnExit();
		return file;
	}

	/**
	 * Returns the first attachment attribute whose mapped attachment id equals the given id, or
	 * null when none matches.
	 */
	private TaskAttribute findAttachmentAttributeById(TaskData taskData, final String attachmentId) {
		List<TaskAttribute> attachmentAttributes = taskData.getAttributeMapper().getAttributesByType(taskData,
				TaskAttribute.TYPE_ATTACHMENT);
		return Iterables.tryFind(attachmentAttributes, new Predicate<TaskAttribute>() {
			@Override
			public boolean apply(TaskAttribute attribute) {
				return attachmentId.equals(TaskAttachmentMapper.createFrom(attribute).getAttachmentId());
			}
		}).orNull();
	}

	@Override
	public StringValue getLinkDisplayText(final String handle, final String attributeId) {
		return perform(new Operation<StringValue>() {
			@Override
			public StringValue perform(TaskServiceContext serviceContext) throws CoreException {
				final ITask task = serviceContext.getTaskList().getTask(handle);
				TaskData taskData = serviceContext.getTaskDataManager().getTaskData(task);
				final TaskAttribute attribute = taskData.getRoot().getAttribute(attributeId);
				// The connector is chosen by the task data's connector kind, which determines the
				// adapter used below.
				final AbstractRepositoryConnector connector = serviceContext.getRepositoryManager()
						.getRepositoryConnector(taskData.getConnectorKind());
				return new StringValue(getLinksAsString(attribute, task, connector, serviceContext.getTaskList()));
			}
		});
	}

	/**
	 * Returns null when the connector offers no RepositoryConnectorAdapter. Otherwise each link is
	 * mapped to a display string and joined with commas, e.g. two links give "KEY-1,<not in task
	 * list>" when only the first target is in the list.
	 */
	private String getLinksAsString(final TaskAttribute attribute, final ITask taskToLink,
			final AbstractRepositoryConnector connector, final TaskList taskList) {
		final RepositoryConnectorAdapter adapter = RepositoryUtils.loadAdapter(connector,
				RepositoryConnectorAdapter.class);
		if (adapter != null) {
			TaskLinkMapper mapper = adapter.createTaskLinkMapper(attribute);
			return Joiner.on(',').join(
					Iterables.transform(mapper.getTaskLinks(), new Function<TaskLink, String>() {
						@Override
						public String apply(TaskLink taskLink) {
							return getDisplayString(attribute, taskLink, taskList);
						}
					}));
		}
		return null;
	}

	/**
	 * The link target is looked up in the same repository as the task data holding the attribute;
	 * a target found there shows its task key, and a missing one shows a fixed placeholder.
	 */
	public static String getDisplayString(final TaskAttribute attribute, TaskLink link, final TaskList taskList) {
		String repositoryUrl = attribute.getTaskData().getRepositoryUrl();
		final ITask linkTarget = taskList.getTask(repositoryUrl, link.getTarget());
		if (linkTarget != null) {
			return linkTarget.getTaskKey();
		}
		return "<not in task list>";
	}

}
