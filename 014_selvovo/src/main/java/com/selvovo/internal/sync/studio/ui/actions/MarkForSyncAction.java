/*
 * Marks the tasks in a selection for synchronization, using a background job so the UI does not
 * wait for the synchronizer. Tasks come from selected tasks directly or from the children of
 * selected task containers. A static set shared by all instances records tasks that a scheduled or
 * running job still holds, so a task is never handed to two jobs at once. The job calls the
 * synchronizer for each task, logs a failing task and moves on, and always removes its tasks from
 * the shared set when it finishes.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncCore;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskContainer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class MarkForSyncAction extends BaseSelectionListenerAction {

	public static final String MARK_FOR_SYNCHRONIZATION_ID = "com.selvovo.sync.ui.MarkForSyncAction";

	public static final String MARK_ALL_FOR_SYNCHRONIZATION_ID = "com.selvovo.sync.ui.MarkAllForSyncAction";
	/**
	 * Shared by every instance and touched from both the UI thread and job threads, hence the
	 * synchronized wrapper; a task stays here from selection until its job's outer finally removes
	 * it.
	 */
	private static final Collection<ITask> tasksToBeMarkedByJob = Collections
			.synchronizedSet(new HashSet<ITask>());

	public MarkForSyncAction(String id, String name) {
		super(name);
		setToolTipText(name);
		setId(id);
	}

	@Override
	public void run() {
		IStructuredSelection selection = getStructuredSelection();
		if (selection != null) {
			// remove duplicates
			final Collection<ITask> tasksToMark = new HashSet<ITask>(
					selection.size());

			Iterator<?> iter = selection.iterator();
			while (iter.hasNext()) {
				Object next = iter.next();

				if (next instanceof ITask) {
					ITask task = (ITask) next;
					// add returns false when an earlier job still holds the task, so it is
					// skipped; selecting task A and a container holding A also yields A only once.
					if (tasksToBeMarkedByJob.add(task)) {
						tasksToMark.add(task);
					}
				} else if (next instanceof ITaskContainer) {
					ITaskContainer container = (ITaskContainer) next;
					for (ITask task : container.getChildren()) {
						if (tasksToBeMarkedByJob.add(task)) {
							tasksToMark.add(task);
						}
					}
				}

			}
			// Empty when nothing in the selection was a task or container, or every task is
			// already pending, so no job is scheduled.
			if (tasksToMark.isEmpty()) {
				return;
			}
			Job markForSyncJob = new Job(NLS.bind(
					"Marking {0} tasks for synchronization", Integer.valueOf(tasksToMark.size()))) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {

						monitor.beginTask("Marking tasks",
								tasksToMark.size());
						for (ITask task : tasksToMark) {
							try {
								// Cancelling leaves the loop by exception; the outer finally still
								// runs, so the remaining tasks are released from the shared set
								// too.
								if (monitor.isCanceled()) {
									throw new OperationCanceledException();
								}
								monitor.subTask(NLS.bind(
										"Marking {0} for synchronization",
										task.getTaskKey()));
								SyncCore.getSynchronizer()
										.markForSynchronization(task);
							} catch (CoreException e) {
								// A failure on one task is only logged, so the job still returns
								// OK after trying all of them.
								TasktopStatusHandler.log(e.getStatus());
							} finally {
								// In finally so the progress count reaches the total even when a
								// task fails.
								monitor.worked(1);
							}
						}
					} finally {
						monitor.done();
						// Without this removal these tasks would stay pending and later runs would
						// skip them for good.
						tasksToBeMarkedByJob.removeAll(tasksToMark);
					}
					return Status.OK_STATUS;
				}

			};
			markForSyncJob.schedule();
		}
	}

}
