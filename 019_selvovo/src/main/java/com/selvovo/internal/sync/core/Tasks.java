/*
 * Wraps the Mylyn task framework behind one injectable class: repository and connector lookup,
 * task data reads and writes, task list queries, job creation and repository deletion. Six
 * collaborators are injected, null-checked and held final. Most methods check their arguments and
 * delegate to one of them. The added logic is URL-based lookup with StringUtil.areURLsEqual, the
 * scope test on a task's parent containers, and deleteRepository. That method runs query deletion
 * and repository removal on the display thread inside a task list run, then clears the repository
 * model. getBrandingImage reaches TasksUiPlugin statically instead of using the injected objects.
 */
package com.selvovo.internal.sync.core;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.sync.core.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.ITaskJobFactory;
import org.eclipse.mylyn.internal.tasks.core.ITaskListRunnable;
import org.eclipse.mylyn.internal.tasks.core.RepositoryModel;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.UnmatchedTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataState;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataStore;
import org.eclipse.mylyn.internal.tasks.ui.TaskRepositoryUtil;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.actions.DeleteAction;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.IRepositoryModel;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.sync.SubmitJob;
import org.eclipse.mylyn.tasks.core.sync.SynchronizationJob;
import org.eclipse.mylyn.tasks.core.sync.TaskJob;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * Wrapper for the Mylyn tasks API.
 */
public class Tasks {

	/**
	 * In deleteRepository, repository removal happens only when this is a TaskRepositoryManager.
	 */
	private final IRepositoryManager repositoryManager;
	private final TaskList taskList;
	private final TaskDataStore taskDataStore;
	/**
	 * deleteRepository casts this to RepositoryModel to clear it, so an instance of any other type
	 * makes that final step throw ClassCastException.
	 */
	private final IRepositoryModel repositoryModel;
	private final TaskDataManager taskDataManager;
	/**
	 * Shared by every job-creation method, so disableSubTaskRetrieval changes the behaviour of all
	 * jobs created after it is called.
	 */
	private final ITaskJobFactory taskJobFactory;

	@Inject
	public Tasks(@NonNull IRepositoryManager repositoryManager, @NonNull TaskList taskList,
			@NonNull TaskDataStore taskDataStore, @NonNull IRepositoryModel repositoryModel,
			@NonNull TaskDataManager taskDataManager, @NonNull ITaskJobFactory taskJobFactory) {
		// Checking here means a missing binding fails at construction with NullPointerException,
		// not later inside an unrelated call.
		this.repositoryManager = checkNotNull(repositoryManager);
		this.taskList = checkNotNull(taskList);
		this.taskDataStore = checkNotNull(taskDataStore);
		this.repositoryModel = checkNotNull(repositoryModel);
		this.taskDataManager = checkNotNull(taskDataManager);
		this.taskJobFactory = checkNotNull(taskJobFactory);
	}

	@Nullable
	public TaskRepository getRepository(@NonNull String connectorKind, @NonNull String repositoryUrl) {
		checkNotNull(connectorKind);
		checkNotNull(repositoryUrl);
		return repositoryManager.getRepository(connectorKind, repositoryUrl);
	}

	@Nullable
	public AbstractRepositoryConnector getRepositoryConnector(@NonNull String connectorKind) {
		checkNotNull(connectorKind);
		return repositoryManager.getRepositoryConnector(connectorKind);
	}

	@NonNull
	public Collection<AbstractRepositoryConnector> getRepositoryConnectors() {
		return repositoryManager.getRepositoryConnectors();
	}

	@NonNull
	public List<TaskRepository> getAllRepositories() {
		return repositoryManager.getAllRepositories();
	}

	@NonNull
	public Set<TaskRepository> getRepositories(@NonNull String connectorKind) {
		checkNotNull(connectorKind);
		return repositoryManager.getRepositories(connectorKind);
	}

	/**
	 * Scans every registered repository and returns the first whose URL matches by
	 * StringUtil.areURLsEqual. The two-argument overload instead passes the URL to the manager as
	 * given. A null URL returns null without scanning.
	 */
	@Nullable
	public TaskRepository getRepository(@Nullable String repositoryUrl) {
		if (repositoryUrl == null) {
			return null;
		}
		TaskRepository result = null;

		for (TaskRepository repository : getAllRepositories()) {
			if (StringUtil.areURLsEqual(repository.getUrl(), repositoryUrl)) {
				result = repository;
				break;
			}
		}

		return result;
	}

	@Nullable
	public String getConnectorKind(@Nullable String repositoryUrl) {
		// Goes through the URL scan, so the kind comes from whichever repository matches first.
		TaskRepository taskRepository = getRepository(repositoryUrl);
		if (taskRepository != null) {
			return taskRepository.getConnectorKind();
		}
		return null;
	}

	/**
	 * A null URL gives null even when a kind is given. With a kind, the manager looks up the exact
	 * kind and URL pair; without one, the URL-only scan is used.
	 */
	@Nullable
	public TaskRepository getTaskRepository(@Nullable String connectorKind, @Nullable String repositoryUrl) {
		if (repositoryUrl == null) {
			return null;
		}
		TaskRepository repository = null;
		if (connectorKind != null) {
			repository = getRepository(connectorKind, repositoryUrl);
		} else {
			repository = getRepository(repositoryUrl);
		}
		return repository;
	}

	@NonNull
	public TaskRepository resolveRepositoryInstance(@NonNull TaskRepository repository) {
		checkNotNull(repository);
		TaskRepository taskRepositoryFromManager = getRepository(repository.getConnectorKind(),
				repository.getRepositoryUrl());
		return taskRepositoryFromManager != null ? taskRepositoryFromManager : repository;
	}

	@Nullable
	public TaskData getTaskData(@NonNull ITask task) throws CoreException {
		checkNotNull(task);
		return taskDataManager.getTaskData(task);
	}

	@Nullable
	public TaskDataState getMylynTaskDataState(@NonNull ITask task) throws CoreException {
		checkNotNull(task);
		return taskDataManager.getTaskDataState(task);
	}

	public void setTaskRead(@NonNull ITask task, boolean read) {
		checkNotNull(task);
		taskDataManager.setTaskRead(task, read);
	}

	@Nullable
	public TaskData getTaskData(@NonNull TaskRepository repository, @NonNull String taskId) throws CoreException {
		checkNotNull(repository);
		checkNotNull(taskId);
		return taskDataManager.getTaskData(repository, taskId);
	}

	public void updateTaskFromTaskData(@NonNull ITask task, @NonNull TaskData taskData) throws CoreException {
		checkNotNull(task);
		checkNotNull(taskData);
		taskDataManager.putUpdatedTaskData(task, taskData, true);
	}

	/**
	 * Looks the task up through the repository model; the overload that takes a URL string asks
	 * the task list instead.
	 */
	@Nullable
	public ITask getTask(@Nullable TaskRepository repository, @NonNull String taskId) {
		return repositoryModel.getTask(repository, taskId);
	}

	@Nullable
	public ITask getTaskByKey(@NonNull TaskRepository repository, @Nullable String taskKey) {
		return repositoryModel.getTaskByKey(repository, taskKey);
	}

	@NonNull
	public ITask createTask(@NonNull TaskRepository repository, @NonNull String taskId) {
		return repositoryModel.createTask(repository, taskId);
	}

	@NonNull
	public IRepositoryQuery createRepositoryQuery(@NonNull TaskRepository repository) {
		return repositoryModel.createRepositoryQuery(repository);
	}

	@Nullable
	public TaskDataState getTaskDataState(@NonNull File file) throws CoreException {
		checkNotNull(file);
		return taskDataStore.getTaskDataState(file);
	}

	public void putTaskData(@NonNull File file, @NonNull TaskDataState state) throws CoreException {
		checkNotNull(file);
		checkNotNull(state);
		taskDataStore.putTaskData(file, state);
	}

	@NonNull
	public SubmitJob createSubmitTaskJob(@NonNull AbstractRepositoryConnector connector,
			@NonNull TaskRepository repository, @NonNull ITask task, @NonNull TaskData taskData,
			@Nullable Set<TaskAttribute> changedAttributes) {
		checkNotNull(connector);
		checkNotNull(repository);
		checkNotNull(task);
		checkNotNull(taskData);
		return taskJobFactory.createSubmitTaskJob(connector, repository, task, taskData, changedAttributes);
	}

	@NonNull
	public SynchronizationJob createSynchronizeQueriesJob(@NonNull AbstractRepositoryConnector connector,
			@NonNull TaskRepository repository, @NonNull Set<RepositoryQuery> queries) {
		checkNotNull(connector);
		checkNotNull(repository);
		checkNotNull(queries);
		return taskJobFactory.createSynchronizeQueriesJob(connector, repository, queries);
	}

	@NonNull
	public SynchronizationJob createSynchronizeTasksJob(@NonNull AbstractRepositoryConnector connector,
			@Nullable TaskRepository repository, @NonNull Set<ITask> tasks) {
		checkNotNull(connector);
		checkNotNull(tasks);
		return taskJobFactory.createSynchronizeTasksJob(connector, repository, tasks);
	}

	@NonNull
	public TaskJob createUpdateRepositoryConfigurationJob(@NonNull AbstractRepositoryConnector connector,
			@NonNull TaskRepository repository) {
		checkNotNull(connector);
		checkNotNull(repository);
		return taskJobFactory.createUpdateRepositoryConfigurationJob(connector, repository, null);
	}

	/**
	 * No method here turns retrieval back on, so the factory setting stays off for the rest of its
	 * life.
	 */
	public void disableSubTaskRetrieval() {
		taskJobFactory.setFetchSubtasks(false);
	}

	@NonNull
	public Set<ITask> getTasks(@Nullable String repositoryUrl) {
		return taskList.getTasks(repositoryUrl);
	}

	@NonNull
	public Set<RepositoryQuery> getQueries() {
		return taskList.getQueries();
	}

	public void addTask(@NonNull ITask task) {
		checkNotNull(task);
		taskList.addTask(task);
	}

	@Nullable
	public ITask getTask(@Nullable String repositoryUrl, @NonNull String taskId) {
		checkNotNull(taskId);
		return taskList.getTask(repositoryUrl, taskId);
	}

	public void addQuery(@NonNull RepositoryQuery query) {
		checkNotNull(query);
		taskList.addQuery(query);
	}

	/**
	 * Filters every task list query on exact connector kind and on URL by areURLsEqual. The result
	 * is a new HashSet, empty when nothing matches, so changing it does not touch the task list.
	 */
	@NonNull
	public Set<RepositoryQuery> getQueriesForRepository(@NonNull String connectorKind, @NonNull String repositoryUrl) {
		checkNotNull(connectorKind);
		checkNotNull(repositoryUrl);
		Set<RepositoryQuery> queries = new HashSet<RepositoryQuery>();
		for (RepositoryQuery query : getQueries()) {
			if (connectorKind.equals(query.getConnectorKind())
					&& StringUtil.areURLsEqual(repositoryUrl, query.getRepositoryUrl())) {
				queries.add(query);
			}
		}

		return queries;
	}

	/**
	 * Returns the first query matching kind, summary and URL in the iteration order of getQueries.
	 * If several queries share a summary, the one returned depends on that order.
	 */
	@Nullable
	public RepositoryQuery getQuery(@NonNull String connectorKind, @NonNull String repositoryUrl,
			@NonNull String queryName) {
		checkNotNull(connectorKind);
		checkNotNull(queryName);
		checkNotNull(repositoryUrl);
		Iterator<RepositoryQuery> iterator = getQueries().iterator();
		while (iterator.hasNext()) {
			RepositoryQuery query = iterator.next();
			if (connectorKind.equals(query.getConnectorKind()) && queryName.equals(query.getSummary())
					&& StringUtil.areURLsEqual(repositoryUrl, query.getRepositoryUrl())) {
				return query;
			}
		}

		return null;
	}

	/**
	 * A null task or one that is not an AbstractTask is out of scope. Otherwise the task is out
	 * only when its single parent is an UnmatchedTaskContainer. For example, parents {unmatched}
	 * give false, parents {unmatched, query} give true and no parents give true.
	 */
	public boolean isInScope(@Nullable ITask task) {
		if (task instanceof AbstractTask) {
			Set<AbstractTaskContainer> parentContainers = ((AbstractTask) task).getParentContainers();
			return parentContainers.size() != 1 || !(parentContainers.iterator().next() instanceof UnmatchedTaskContainer);
		}
		return false;
	}

	/**
	 * Returns the branding icon as a PNG stream, or null if none is available.
	 * 
	 * @deprecated
	 */
	@Deprecated
	@Nullable
	public InputStream getBrandingImage(@NonNull String connectorKind) {
		// Encodes the icon's image data as PNG into memory and returns a fresh stream over those
		// bytes, so each call re-encodes.
		Image image = TasksUiPlugin.getDefault().getBrandingIcon(connectorKind);
		if (image != null) {
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { image.getImageData() };
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			loader.save(bytes, org.eclipse.swt.SWT.IMAGE_PNG);
			return new ByteArrayInputStream(bytes.toByteArray());
		}
		return null;
	}

	/**
	 * Unlike the lookups above, queries are matched with exact String.equals on URL and connector
	 * kind. A query whose URL differs only in a way areURLsEqual would accept is therefore left in
	 * place.
	 */
	public void deleteRepository(@NonNull final TaskRepository repository) throws CoreException {
		checkNotNull(repository);
		final List<IRepositoryQuery> queriesToDelete = new ArrayList<IRepositoryQuery>();
		{
			Set<RepositoryQuery> queries = getQueries();
			Iterator<RepositoryQuery> iterator = queries.iterator();
			while (iterator.hasNext()) {
				IRepositoryQuery query = iterator.next();
				if (repository.getRepositoryUrl().equals(query.getRepositoryUrl())
						&& repository.getConnectorKind().equals(query.getConnectorKind())) {
					queriesToDelete.add(query);
				}
			}
		}

		// Runnable.run cannot throw a checked exception, so a CoreException from the task list run
		// is carried out of syncExec in this holder and rethrown on the calling thread.
		final AtomicReference<CoreException> toThrow = new AtomicReference<CoreException>(null);
		try {
			// syncExec runs the block on the display thread and blocks the caller until it
			// finishes, so the check on toThrow below sees its outcome.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					// Runs before the task list run, outside the operation that performs the
					// deletion itself.
					DeleteAction.prepareDeletion(queriesToDelete);
					try {
						// Query deletion, repository removal and disabling automatic addition all
						// happen inside one task list run.
						TasksUiPlugin.getTaskList().run(new ITaskListRunnable() {
							public void execute(IProgressMonitor monitor) throws CoreException {
								DeleteAction.performDeletion(queriesToDelete);
								if (repositoryManager instanceof TaskRepositoryManager) {
									((TaskRepositoryManager) repositoryManager).removeRepository(repository);
								}
								TaskRepositoryUtil.disableAddAutomatically(repository.getRepositoryUrl());
							}
						}, new NullProgressMonitor());
					} catch (CoreException e) {
						toThrow.set(e);
					}
				}
			});
		} catch (OperationCanceledException e) {

		}
		// Also reached after a cancellation, which is caught and ignored above. A stored
		// CoreException is rethrown here, which skips the repository model clear that follows; in
		// every other case the model is cleared.
		if (toThrow.get() != null) {
			throw toThrow.get();
		}
		((RepositoryModel) repositoryModel).clear();

	}

}
