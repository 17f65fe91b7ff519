/*
 * Holds relations that wait on a task being submitted and, when that submission happens, hands
 * them to AddAssociationsJob to be written to the repository. addAssociation() records a pending
 * relation. taskSubmitted() runs on each submission and schedules one job for each source waiting
 * on the event's original task. While a links-only submit built by createSubmitJob runs, its task
 * URL is kept in a set so the event it raises does not trigger the relations again. Listeners
 * registered in the constructor drop pending relations for deleted tasks and for discarded edits,
 * and dipsose() unregisters them.
 */
package com.selvovo.internal.client.associations.ui.submit;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.client.associations.ui.submit.UnsubmittedRelations.SourceAndRelations;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.mylyn.internal.tasks.core.ITaskListChangeListener;
import org.eclipse.mylyn.internal.tasks.core.TaskContainerDelta;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.data.ITaskDataManagerListener;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManagerEvent;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskJobEvent;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.sync.SubmitJob;
import org.eclipse.mylyn.tasks.core.sync.SubmitJobEvent;
import org.eclipse.mylyn.tasks.core.sync.SubmitJobListener;

public class AssociationsSubmitter {
	private final UnsubmittedRelations relations = new UnsubmittedRelations();
	/**
	 * Repository URLs of tasks being submitted only to add links; createSubmitJob adds to this set
	 * and the job's completion listener removes from it.
	 */
	private final Set<String> submittingAssociationsTasks = Collections.synchronizedSet(new HashSet<String>());
	private final ITaskListChangeListener taskListChangeListener = new ITaskListChangeListener() {
		@Override
		public void containersChanged(Set<TaskContainerDelta> containers) {
			for (TaskContainerDelta delta : containers) {
				// Only deleted tasks matter here: every relation waiting on that task is
				// discarded.
				if (delta.getKind() == TaskContainerDelta.Kind.DELETED && (delta.getElement() instanceof ITask)) {
					synchronized (this) {
						relations.removeRelations(((ITask) delta.getElement()).getHandleIdentifier());
					}
				}
			}
		}
	};

	private final ITaskDataManagerListener taskDataManagerListener = new ITaskDataManagerListener() {

		@Override
		public void taskDataUpdated(TaskDataManagerEvent event) {
			// do nothing
		}

		@Override
		public void editsDiscarded(TaskDataManagerEvent event) {
			// wholesale discard of any unsubmitted relations
			for (SourceAndRelations sourceAndRelations : relations.getSourceUnsubmittedRelations(event.getTask())) {
				sourceAndRelations.removeAll(sourceAndRelations.getRelations());
			}
		}
	};

	public AssociationsSubmitter() {
		TasktopCommonsUtil.getTaskList().addChangeListener(taskListChangeListener);
		TasktopCommonsUtil.getTaskDataManager().addListener(taskDataManagerListener);

	}

	public void dipsose() {
		TasktopCommonsUtil.getTaskList().removeChangeListener(taskListChangeListener);
		TasktopCommonsUtil.getTaskDataManager().removeListener(taskDataManagerListener);
	}

	public synchronized void addAssociation(ITask taskToWaitFor, String relationKind, String connectorKind, ITask src,
			ITask target) {
		relations.addRelation(taskToWaitFor, relationKind, connectorKind, src, target);
	}

	synchronized void taskSubmitted(TaskJobEvent event) {
		ITask submittedTask = event.getTask();
		// Stops a loop: a submit built by createSubmitJob raises this event too, and acting on it
		// would schedule the same links again.
		if (submittingAssociationsTasks.contains(submittedTask.getUrl())) {
			return;
		}
		// Relations are looked up by the event's original task, the one they were recorded
		// against, and not by the submitted task.
		for (SourceAndRelations sourceUnsubmittedRelations : relations
				.getSourceUnsubmittedRelations(event.getOriginalTask())) {
			new AddAssociationsJob(this, sourceUnsubmittedRelations, event).schedule();
		}
	}

	/**
	 * Maps the event's original task to the submitted one; any other task is returned unchanged.
	 */
	protected ITask getRepositoryTask(TaskJobEvent event, ITask task) {
		if (task == event.getOriginalTask()) {
			return event.getTask();
		} else {
			return task;
		}
	}

	/**
	 * Same mapping done by handle; any other handle is resolved through the task list.
	 */
	ITask getRepositoryTask(TaskJobEvent event, String sourceHandle) {
		if (sourceHandle.equals(event.getOriginalTask().getHandleIdentifier())) {
			return event.getTask();
		} else {
			return ((TaskList) TasktopCommonsUtil.getTaskList()).getTask(sourceHandle);
		}
	}

	/**
	 * Builds, but does not schedule, a submit job that sends only the given attribute; the caller
	 * schedules and joins it. When the job ends, the given relations are removed from their
	 * bucket.
	 */
	protected synchronized SubmitJob createSubmitJob(ITask taskToSubmit, TaskData taskData, TaskAttribute attribute,
			final SourceAndRelations taskUnsubmittedRelations, final Set<UnsubmittedTaskRelation> taskRelations) {
		IRepositoryManager repositoryManager = TasktopCommonsUtil.getRepositoryManager();
		AbstractRepositoryConnector connector = repositoryManager.getRepositoryConnector(taskToSubmit
				.getConnectorKind());
		TaskRepository taskRepository = repositoryManager.getRepository(taskToSubmit.getConnectorKind(),
				taskToSubmit.getRepositoryUrl());
		SubmitJob submitJob = TasktopCommonsUtil.getTaskJobFactory().createSubmitTaskJob(connector, taskRepository,
				taskToSubmit, taskData, Collections.singleton(attribute));

		submitJob.addSubmitJobListener(new SubmitJobListener() {

			@Override
			public void taskSynchronized(SubmitJobEvent event, IProgressMonitor monitor) throws CoreException {
				// do nothing
			}

			@Override
			public void taskSubmitted(SubmitJobEvent event, IProgressMonitor monitor) throws CoreException {
				// do nothing
			}

			@Override
			public void done(SubmitJobEvent submitJobEvent) {
				// A failed submit is logged but its relations are still removed below, so they are
				// not retried.
				if (submitJobEvent.getJob().getStatus() != null
						&& !submitJobEvent.getJob().getStatus().isOK()) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.associations.core",
							"Could not submit link from task " + submitJobEvent.getJob().getTask(), new CoreException(
									submitJobEvent.getJob().getStatus())));
				}
				synchronized (AssociationsSubmitter.this) {
					taskUnsubmittedRelations.removeAll(taskRelations);
				}
			}
		});
		// Added before the job can run, so taskSubmitted ignores the event this submit raises;
		// removed when the job ends.
		submittingAssociationsTasks.add(taskToSubmit.getUrl());
		submitJob.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				submittingAssociationsTasks.remove(taskToSubmit.getUrl());
			}
		});

		return submitJob;
	}

	/**
	 * Cancels a pending link that would point from the relation's target back to srcTask. It
	 * searches the buckets waiting on srcTask for the one whose source is the target, and removes
	 * the first relation there that points at srcTask. Nothing is done when the target task cannot
	 * be resolved.
	 */
	public void cancelBacklinkFor(ITask srcTask, TaskRelation relation) {
		ITask targetTask = TaskRelationsMapper.getTaskForRelation(relation);
		if (targetTask == null) {
			// repository task must not be available
			return;
		} else {
			String sourceHandle = srcTask.getHandleIdentifier();
			String targetHandle = targetTask.getHandleIdentifier();
			for (SourceAndRelations srcAndRelations : relations.getSourceUnsubmittedRelations(srcTask)) {
				if (srcAndRelations.getSourceHandle().equals(targetHandle)) {
					for (UnsubmittedTaskRelation r : srcAndRelations.getRelations()) {
						if (r.getTargetHandle().equals(sourceHandle)) {
							srcAndRelations.removeAll(Collections.singleton(r));
							return;
						}
					}
					// Source handles are map keys, so only one bucket can match; the search ends
					// here even if no relation matched.
					return;
				}
			}
		}
	}

}
