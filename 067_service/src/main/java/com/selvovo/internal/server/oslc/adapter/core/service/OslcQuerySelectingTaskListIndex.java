package com.selvovo.internal.server.oslc.adapter.core.service;

import com.selvovo.server.core.ServerStatus;
import com.selvovo.server.core.ServerStatusCode;
import com.selvovo.server.core.logging.Logger;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskContainerDelta;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.internal.tasks.index.core.TaskListIndex;
import org.eclipse.mylyn.tasks.core.IRepositoryElement;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

/**
 * Task list index which indexes tasks that should be exposed to OSLC.
 */
public class OslcQuerySelectingTaskListIndex extends TaskListIndex {
	private static final Logger logger = Logger.getLogger(OslcQuerySelectingTaskListIndex.class);
	/**
	 * Last-seen OSLC flag per query handle identifier. It is compared on ADDED events to tell a
	 * flag change from other query edits.
	 */
	private transient Map<String, Boolean> repositoryQueryEnablementState = new ConcurrentHashMap<String, Boolean>();
	private final TaskDataManager dataManager;

	public OslcQuerySelectingTaskListIndex(TaskList taskList, TaskDataManager dataManager, IRepositoryManager repositoryManager, File file,
			long startupDelay) {
		super(taskList, dataManager, repositoryManager, file, startupDelay);
		this.dataManager = dataManager;
		// Takes a snapshot of the current flags, so the first ADDED event for an unchanged query
		// does not force a full reindex.
		initializeQueryEnablementState(taskList);
	}

	private void initializeQueryEnablementState(TaskList taskList) {
		final Set<RepositoryQuery> queries = taskList.getQueries();
		for (RepositoryQuery repositoryQuery : queries) {
			if (OslcAdapterUtil.isOslcEnabled(repositoryQuery)) {
				repositoryQueryEnablementState.put(repositoryQuery.getHandleIdentifier(), Boolean.TRUE);
			} else {
				repositoryQueryEnablementState.put(repositoryQuery.getHandleIdentifier(), Boolean.FALSE);
			}
		}
	}

	/**
	 * Only tasks that have at least one OSLC-enabled query among their parent containers are
	 * indexable. A task that is not an AbstractTask never is. taskData is not consulted.
	 */
	public boolean taskIsIndexable(ITask task, TaskData taskData) {
		boolean isContainedInOslcQuery = false;
		if (task instanceof AbstractTask) {
			final Set<AbstractTaskContainer> parentContainers = ((AbstractTask) task).getParentContainers();
			for (AbstractTaskContainer container : parentContainers) {
				if (container instanceof RepositoryQuery && OslcAdapterUtil.isOslcEnabled((RepositoryQuery) container)) {
					isContainedInOslcQuery = true;
					break;
				}
			}
		}
		return isContainedInOslcQuery;
	}

	/**
	 * Synchronizes the task list index with changes to the task list. If a query is removed or deleted, or its OSLC
	 * state changes, a full reindex will occur. For all other changes, individual tasks will be updated as necessary
	 */
	@Override
	public void containersChanged(Set<TaskContainerDelta> containers) {
		// The base index handles the deltas first; the handling below adds OSLC-specific
		// reindexing on top.
		super.containersChanged(containers);

		for (TaskContainerDelta delta : containers) {
			final IRepositoryElement element = delta.getElement();
			if (element instanceof IRepositoryQuery) {
				switch (delta.getKind()) {
				// Removing a query can drop tasks from the index, so its state entry is discarded
				// and the whole index is rebuilt.
				case REMOVED:
				case DELETED:
					IRepositoryQuery query = (IRepositoryQuery) element;
					if (query instanceof RepositoryQuery) {
						RepositoryQuery repoQuery = (RepositoryQuery) query;
						this.repositoryQueryEnablementState.remove(repoQuery.getHandleIdentifier());
					}
					logger.debug("Reindexing the OSLC task index due to query removal or deletion of: " + query.getSummary());
					reindex();
					break;
				case ADDED:
					query = (IRepositoryQuery) element;
					if (query instanceof RepositoryQuery) {
						final RepositoryQuery repoQuery = (RepositoryQuery) query;
						// A flag change in either direction alters which tasks are indexable, so
						// the whole index is rebuilt.
						if (this.oslcQueryStateHasChanged(repoQuery)) {
							logger.debug("Reindexing the OSLC task index due to query state change of: " + query.getSummary());
							reindex();
						} else if (OslcAdapterUtil.isOslcEnabled(repoQuery)) {
							logger.debug("Updating tasks the OSLC task index due to query content or addition change of: "
									+ query.getSummary());
							for (ITask task : repoQuery.getChildren()) {
								if (logger.isTraceEnabled()) {
									logger.trace("> Reindexing task "
											+ task.getTaskKey()
											+ " in OSLC task index due to change on query. Task is indexable: "
											+ taskIsIndexable(task, null));
								}
								try {
									reindex(task, dataManager.getTaskData(task));
								} catch (CoreException e) {
									logger.logStatus(new ServerStatus(ServerStatusCode.ERR_INTERNAL, e, new String[] { NLS.bind(
											Messages.OslcQuerySelectingTaskListIndex_Could_Not_Get_Task_Data, task.getTaskKey()) }));
								}
							}
						}
					}
					break;
				}
			}
			if (element instanceof ITask) {
				final ITask task = (ITask) element;

				// Every listed kind reindexes the single task. Whether it is kept or dropped is
				// left to the index; indexability is only printed in the trace message.
				switch (delta.getKind()) {
				case ADDED:
				case REMOVED:
				case DELETED:
				case CONTENT:
					logger.trace("Reindexing task " + task.getTaskKey() + " in OSLC task index due to change on task. Task is indexable: "
							+ taskIsIndexable(task, null));
					try {
						reindex(task, dataManager.getTaskData(task));
					} catch (CoreException e) {
						logger.logStatus(new ServerStatus(ServerStatusCode.ERR_INTERNAL, e, new String[] { NLS.bind(
								Messages.OslcQuerySelectingTaskListIndex_Could_Not_Get_Task_Data, task.getTaskKey()) }));
					}
				}
			}
		}
	}

	/**
	 * A mylyn task list event corresponding to a change in a query ('added') can either be due to a change in the query
	 * parameters of the query, or the addition of a new repository/query.
	 * 
	 * This method checks whether this 'added' event is due to a change in the oslc state of the repository query, or
	 * something else. If a change in the oslc state of the query has occured, the state is saved, and this method
	 * returns true.
	 */
	private boolean oslcQueryStateHasChanged(RepositoryQuery repoQuery) {
		final Boolean originalState = this.repositoryQueryEnablementState.get(repoQuery.getHandleIdentifier());
		final Boolean currentState = OslcAdapterUtil.isOslcEnabled(repoQuery);
		// != is used on the boxed values so that a missing (null) entry in the
		// enablement map also counts as a change
		if (originalState != currentState) {
			updateState(repoQuery);
			return true;
		}
		return false;
	}

	private void updateState(final RepositoryQuery repoQuery) {
		// Re-reads the flag rather than reusing the caller's value, so the stored entry matches
		// the query's attribute at this moment.
		this.repositoryQueryEnablementState.put(repoQuery.getHandleIdentifier(), OslcAdapterUtil.isOslcEnabled(repoQuery));
	}

}
