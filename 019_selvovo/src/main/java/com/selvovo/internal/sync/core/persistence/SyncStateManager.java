package com.selvovo.internal.sync.core.persistence;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.SyncLogUtil;
import com.selvovo.sync.core.util.SyncTaskDataDiff;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataState;
import org.eclipse.mylyn.internal.tasks.ui.actions.DeleteAction;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * Manages the state of tasks in the repository. This manager expects the caller to guarantee serial access for a
 * data-set. Any caller should not access the same set or data in parallel.
 * 
 */
public class SyncStateManager {
	private static final Logger logger = Logger.getLogger(SyncStateManager.class);
	private static final String ENCODING_UTF_8 = "UTF-8";
	private static final String EXTENSION = ".zip";
	private static final String FOLDER_TASKS = "tasks";
	private static final String FOLDER_DATA = "offline";
	private static final String FOLDER_TASKS_1_0 = "offline";

	private final Tasks tasks;
	private final String dataPath;

	@Inject
	public SyncStateManager(@Named("dataDir") File dataDir, Tasks tasks) {
		// Resolved once to an absolute path; every state file path below is built from it.
		this.dataPath = Preconditions.checkNotNull(dataDir).getAbsolutePath();
		this.tasks = Preconditions.checkNotNull(tasks);
	}

	/**
	 * Return the set of attributes that the provided task have been changed since it was last synchronized.
	 * 
	 * @param sourceTask
	 * @return the set of changed attributes
	 * @throws SyncException
	 */
	public Set<String> getChangedAttributes(TaskData sourceTask) throws SyncException {
		// A missing repository is an error, but a repository without the task yields an empty set
		// instead.
		TaskRepository taskRepository = tasks.getRepository(sourceTask.getConnectorKind(),
				sourceTask.getRepositoryUrl());
		if (taskRepository == null) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
					Messages.SyncStateManager_Could_not_find_task_repository_for_kind_X, sourceTask
							.getConnectorKind())));
		}
		ITask task = tasks.getTask(taskRepository, sourceTask.getTaskId());
		if (task == null) {
			logger.debug("ITask is null: " + SyncLogUtil.logIdentity(sourceTask));
			return Collections.emptySet();
		}
		// Both reads pass create=true, so asking for changes writes an empty state file when the
		// task has none yet.
		TaskData currentRepositoryState = getCurrentRepositoryState(task);
		TaskData lastSynchronizedState = getLastSynchronizedState(task);
		// The current repository state is compared against the last synchronized state.
		SyncTaskDataDiff diff = new SyncTaskDataDiff(currentRepositoryState, lastSynchronizedState);
		return diff.getChangedAttributeIds();
	}

	/**
	 * Set the last state of the specified task when it was last synchronized.
	 * 
	 * @param task
	 * @param lastSynchronizedState
	 */
	public void setLastSynchronizedState(ITask task, TaskData lastSynchronizedState) throws SyncException {
		Preconditions.checkNotNull(task,
				"Tried to set the last synchronized state of a task but the task was not found");

		if (logger.isTraceEnabled()) {
			logger.trace("Setting last synchronized state for " + SyncLogUtil.logIdentity(task));
		}

		// The whole saved state is loaded, one half is replaced, and all of it is written back, so
		// the current repository state survives.
		SyncTaskDataState savedState = getSavedState(task, true);
		savedState.setLastSynchronizedState(lastSynchronizedState);
		saveState(task, savedState);
	}

	/**
	 * Get the last state of the specified task when it was last synchronized.
	 * 
	 * @param task
	 */
	@VisibleForTesting
	public TaskData getLastSynchronizedState(ITask task) throws SyncException {
		Preconditions.checkNotNull(task, "Tried to get a last synchronized state of a task but the task was not found");

		SyncTaskDataState savedState = getSavedState(task, true);
		return savedState.getLastSynchronizedState();
	}

	/**
	 * Set the last state of the specified task when it was staged to be synchronized.
	 * 
	 * @param task
	 * @param currentRepositoryState
	 */
	public void setCurrentRepositoryState(ITask task, TaskData currentRepositoryState) throws SyncException {
		Preconditions.checkNotNull(task,
				"Tried to set the current repository state of a task but the task was not found");

		if (logger.isTraceEnabled()) {
			logger.trace("Setting current repository state state for " + SyncLogUtil.logIdentity(task));
		}

		SyncTaskDataState savedState = getSavedState(task, true);
		savedState.setCurrentRepositoryState(currentRepositoryState);
		saveState(task, savedState);
	}

	/**
	 * Get the last state of the specified task when it was staged to be synchronized.
	 * 
	 * @param task
	 */
	public TaskData getCurrentRepositoryState(ITask task) throws SyncException {
		Preconditions.checkNotNull(task,
				"Tried to get the current repository state of a task state but the task was not found");

		SyncTaskDataState savedState = getSavedState(task, true);
		return savedState.getCurrentRepositoryState();
	}

	/**
	 * Mark the task as being synchronized with the remote. The state currently staged to be synchronized is marked as
	 * the state we were synchronized with.
	 * 
	 * @param task
	 */
	public void markAsSynchronized(ITask task) throws SyncException {
		Preconditions.checkNotNull(task, "Tried to mark a task as synchronized but task was not found");
		if (logger.isTraceEnabled()) {
			logger.trace("Marking task as synchronized: " + SyncLogUtil.logIdentity(task));
		}

		// Get the remote state - this will become the last synchronized state
		TaskData savedData = getCurrentRepositoryState(task);
		setLastSynchronizedState(task, savedData);

		// now mark the mylyn task as read
		tasks.setTaskRead(task, true);
	}

	/**
	 * Mark a task as being in-error. We don't touch its current repository or last-synchr states - just change the task
	 * read state of the mylyn task
	 */
	public void markAsError(ITask task) {
		Preconditions.checkNotNull(task, "Tried to mark a task as in error but task was not found");
		if (logger.isTraceEnabled()) {
			logger.trace("Marking task as error: " + SyncLogUtil.logIdentity(task));
		}
		// Only the read flag changes here; neither saved state is touched.
		tasks.setTaskRead(task, true);
	}

	/**
	 * Mark a task for re-synchronization.
	 * 
	 * @param task
	 *            the task that is to be synchronized
	 * @param attributesToMarkUnread
	 *            The remote task data attributes that were not synchronized
	 */
	public void markForResynchronization(ITask task, Set<String> attributesToMarkUnread) throws SyncException {
		Preconditions.checkNotNull(task, "Tried to mark a task for resynchronization but task was not found");
		Preconditions.checkNotNull(attributesToMarkUnread,
				"Tried to mark a task a task for resynchronization but could not find attributes to mark unread");
		// An empty set is rejected with IllegalArgumentException, while null entries inside the
		// set are skipped below.
		Preconditions.checkArgument(!attributesToMarkUnread.isEmpty(),
				"Tried to mark a task a task for resynchronization but could not find attributes to mark unread");
		if (logger.isTraceEnabled()) {
			logger.trace("Marking for synchronization " + SyncLogUtil.logIdentity(task) + "[" + attributesToMarkUnread
					+ "]");
		}

		// A copy is edited so that the loaded state is not changed in place. Removing an attribute
		// from the last synchronized state makes it differ from the current state on the next
		// diff.
		TaskData newLastSynchronizedState = TaskDataState.createCopy(getLastSynchronizedState(task));
		TaskAttribute root = newLastSynchronizedState.getRoot();

		for (String attributeToMarkUnread : attributesToMarkUnread) {
			if (attributeToMarkUnread != null) {
				root.removeAttribute(attributeToMarkUnread);
			}
		}

		// We do not reset the current repository state as this is always preserved. Instead we just zap the
		// last synchronized state so that when the sync runs again, it will resynchronize
		setLastSynchronizedState(task, newLastSynchronizedState);
	}

	/**
	 * Notifies mylyn that the tasks have been removed and deletes their saved state files. This method can be run from
	 * any thread.
	 * 
	 * @param selection
	 */
	public void deleteTasks(final Collection<ITask> selection) {
		// prepareDeletion runs on the SWT display thread and blocks until done, which lets this
		// method run from any thread. performDeletion then runs on the calling thread.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				DeleteAction.prepareDeletion(selection);
			}
		});
		DeleteAction.performDeletion(selection);

		for (ITask task : selection) {
			// Deletes whichever single file findFile picks. The result of delete() is ignored, so
			// a missing file or a failed delete goes unnoticed.
			File taskToDelete = findFile(task, task.getConnectorKind());
			taskToDelete.delete();
		}
	}

	/**
	 * Deletes the local task data of all tasks in the repository, then the repository itself.
	 */
	public void deleteRepository(TaskRepository repositoryToDelete) throws CoreException {
		Set<ITask> tasksToDelete = tasks.getTasks(repositoryToDelete.getRepositoryUrl());
		logger.debug(String.format("Deleting local task data for all [%s] tasks in repo [%s]", tasksToDelete.size(),
				repositoryToDelete.getRepositoryUrl()));

		// Task state is removed before the repository itself.
		deleteTasks(tasksToDelete);
		tasks.deleteRepository(repositoryToDelete);
	}

	/**
	 * Mark a task for synchronization.
	 * 
	 * @param task
	 *            the task that is to be synchronized
	 * @param synchronizeAllAttributes
	 *            whether to clear the last synchronized state so that all attributes are synchronized again
	 */
	public void markForSynchronization(ITask task, boolean synchronizeAllAttributes) throws SyncException {
		Preconditions.checkNotNull(task, "Tried to mark a task for synchronization but task was not found");
		if (synchronizeAllAttributes) {
			// We do not reset the current repository state as this is always preserved. Instead we just zap the
			// last synchronized state so that when the sync runs again, it will resynchronize
			setLastSynchronizedState(task, null);
		}
		// The task is marked unread whether or not the last synchronized state was cleared.
		tasks.setTaskRead(task, false);
	}

	/**
	 * Copies the saved state of the task into the location belonging to the new repository url.
	 * 
	 * @param task
	 * @param oldRepositoryUrl
	 * @param newRepositoryUrl
	 * @throws SyncException
	 */
	public void migrateTask(ITask task, String oldRepositoryUrl, String newRepositoryUrl) throws SyncException {
		// Resolved from the task's own repository url. If no file exists at either location,
		// nothing is migrated.
		File oldStateFile = findFile(task, task.getConnectorKind());

		try {
			if (oldStateFile.exists()) {
				File newStateFile = getFile(newRepositoryUrl, task, task.getConnectorKind());
				TaskDataState oldState = tasks.getTaskDataState(oldStateFile);
				if (oldState != null) {
					TaskDataState newState = new TaskDataState(oldState.getConnectorKind(), newRepositoryUrl,
							oldState.getTaskId());
					newState.setLastReadData(oldState.getLastReadData());
					newState.merge(oldState);
					// The new file always uses the current layout. The old file is left in place.
					tasks.putTaskData(ensurePathExists(newStateFile), newState);
				}
			}
		} catch (CoreException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
					"Error happened while migrating {0} from {1} to {2}", new Object[] { task, oldRepositoryUrl,
							newRepositoryUrl })));
		}
	}

	public void forceMarkAsSynchronized(ITask task) throws CoreException {
		TaskDataState mylynState = tasks.getMylynTaskDataState(task);
		refreshLastSynchronizedState(task, mylynState);
		tasks.setTaskRead(task, true);
	}

	@VisibleForTesting
	public void refreshLastSynchronizedState(ITask task, TaskDataState mylynState) throws SyncException {
		Preconditions.checkNotNull(mylynState, "Expected a taskDataState");
		Preconditions.checkNotNull(task, "Expected a task");

		// Fill in missing saved states from the mylyn task data
		SyncTaskDataState syncState = getSavedState(task, true);
		boolean changed = false;

		TaskData mylynRepositoryData = mylynState.getRepositoryData();
		TaskData syncCurrentRepositoryData = syncState.getCurrentRepositoryState();
		if (mylynRepositoryData != null && syncCurrentRepositoryData == null) {
			syncState.setCurrentRepositoryState(mylynRepositoryData);
			syncCurrentRepositoryData = mylynRepositoryData;
			changed = true;
		}

		// When there is no current repository data, Mylyn's last read data is used as the
		// synchronized state.
		TaskData newLastSynchronizedState = (syncCurrentRepositoryData != null) ? syncCurrentRepositoryData
				: mylynState.getLastReadData();
		TaskData syncLastSynchronizedData = syncState.getLastSynchronizedState();
		if (newLastSynchronizedState != null && syncLastSynchronizedData == null) {
			syncState.setLastSynchronizedState(newLastSynchronizedState);
			changed = true;
		}
		if (changed) {
			saveState(task, syncState);
		}
	}

	/**
	 * Maps sync terms onto Mylyn fields: last synchronized is the last read data, and current
	 * repository is the repository data. It wraps the given state directly rather than a copy.
	 */
	private static class SyncTaskDataState {
		private final TaskDataState state;

		private SyncTaskDataState(TaskDataState state) {
			this.state = state;
		}

		public TaskData getLastSynchronizedState() {
			return state.getLastReadData();
		}

		public void setLastSynchronizedState(TaskData state) {
			this.state.setLastReadData(state);
		}

		public TaskData getCurrentRepositoryState() {
			return state.getRepositoryData();
		}

		public void setCurrentRepositoryState(TaskData state) {
			this.state.setRepositoryData(state);
		}
	}

	private SyncTaskDataState getSavedState(ITask task, boolean create) throws SyncException {
		SyncTaskDataState syncState;// Try to find either location of this file to support upgrades.
		File savedState = findFile(task, task.getConnectorKind());

		if (savedState.exists()) {
			try {
				// The state is read from whichever location findFile chose.
				syncState = new SyncTaskDataState(tasks.getTaskDataState(savedState));
			} catch (CoreException e) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, e.getMessage()));
			}
		} else {
			if (create) {
				syncState = new SyncTaskDataState(new TaskDataState(task.getConnectorKind(),
						task.getRepositoryUrl(), task.getTaskId()));
				// A new, empty state is persisted immediately.
				saveState(task, syncState);
			} else {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
						Messages.SyncStateManager_TaskData_state_for_X_does_not_exist, SyncLogUtil
								.logIdentity(task))));
			}
		}
		return syncState;
	}

	private void saveState(ITask task, SyncTaskDataState syncState) throws SyncException {
		// An existing legacy-layout file is written back to its legacy location.
		File savedState = findFile(task, task.getConnectorKind());

		try {
			tasks.putTaskData(ensurePathExists(savedState), syncState.state);
		} catch (CoreException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e, e.getMessage()));
		}
	}

	/**
	 * The current-layout path is returned only when that file already exists. Otherwise the legacy
	 * path comes back, whether or not it exists.
	 */
	private File findFile(ITask task, String kind) {
		File file = getFile(task, kind);
		if (file.exists()) {
			return file;
		}
		// Fall back to the location used by the older file layout
		file = getFile10(task, kind);
		return file;
	}

	private File getFile(ITask task, String kind) {
		return getFile(task.getRepositoryUrl(), task, kind);
	}

	private File ensurePathExists(File file) {
		// The result of mkdirs is ignored, so a directory that cannot be created surfaces later as
		// a failure in putTaskData.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		return file;
	}

	/**
	 * Builds dataDir/tasks/<connector kind>-<asFileName(url)>/offline/<asFileName(taskId)>.zip.
	 * The url is a parameter so that migrateTask can target a different repository.
	 */
	private File getFile(String repositoryUrl, ITask task, String kind) {
		String repositoryPath = task.getConnectorKind() + "-" + CoreUtil.asFileName(repositoryUrl);
		String fileName = CoreUtil.asFileName(task.getTaskId()) + EXTENSION;
		File path = new File(dataPath + File.separator + FOLDER_TASKS + File.separator + repositoryPath
				+ File.separator + FOLDER_DATA);
		return new File(path, fileName);
	}

	private File getFile10(ITask task, String kind) {
		try {
			String pathName = URLEncoder.encode(task.getRepositoryUrl(), ENCODING_UTF_8);
			String fileName = CoreUtil.asFileName(task.getTaskId()) + EXTENSION;
			File path = new File(dataPath + File.separator + FOLDER_TASKS_1_0, pathName);
			return new File(path, fileName);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the JVM, so this is not expected to happen.
			throw new RuntimeException(e);
		}
	}

}
