/*
 * Reacts to the end of a Mylyn submit job for one task in a given context. The submitted and
 * synchronized callbacks do nothing; done acts only when the job has no status or an OK one.
 * Inside a task list run it records what changed: either the original task was resubmitted, or a
 * new task replaces it. Data events, repository synchronization, editor opening and container
 * events are sent afterwards, in that order, from the collected lists.
 */
package com.selvovo.htl.internal.server.core.service;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.ITaskListRunnable;
import org.eclipse.mylyn.internal.tasks.ui.editors.TaskMigrator;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.core.sync.SubmitJob;
import org.eclipse.mylyn.tasks.core.sync.SubmitJobEvent;
import org.eclipse.mylyn.tasks.core.sync.SubmitJobListener;

public class SubmitTaskJobListener extends SubmitJobListener {
	private final TaskServiceContext context;
	private final ITask originalTask;

	public SubmitTaskJobListener(TaskServiceContext context, ITask task) {
		this.context = context;
		this.originalTask = task;
	}

	@Override
	public void taskSubmitted(SubmitJobEvent event, IProgressMonitor monitor) throws CoreException {
	}

	@Override
	public void taskSynchronized(SubmitJobEvent event, IProgressMonitor monitor) throws CoreException {
	}

	@Override
	public void done(SubmitJobEvent evt) {
		final SubmitJob job = evt.getJob();
		if (job.getStatus() == null || job.getStatus().isOK()) {

			// Work inside the run only fills these lists; the context is notified after
			// taskList.run returns.
			final List<ITask> tasksToOpen = new ArrayList<ITask>();
			final List<ITask> tasksDataUpdated = new ArrayList<ITask>();
			final List<TaskRepository> repositoriesToSync = new ArrayList<TaskRepository>();
			final List<AbstractTaskContainer> changedContainers = new ArrayList<AbstractTaskContainer>();

			try {
				context.taskList.run(new ITaskListRunnable() {
					@Override
					public void execute(IProgressMonitor monitor) throws CoreException {
						ITask newTask = job.getTask();
						TaskDataModel model = TaskUtil.createTaskDataModel(context, newTask);
						TaskRepository taskRepository = model.getTaskRepository();
						// The same task coming back means an existing task was submitted, so only
						// its data changed.
						if (newTask.equals(originalTask)) {
							tasksDataUpdated.add(originalTask);
						} else {
							// Otherwise the job produced a new task: it is added with no
							// container, the unmatched container for its repository is marked
							// changed, and the original is migrated into it and deleted.
							AbstractRepositoryConnector connector = context.getRepositoryManager()
									.getRepositoryConnector(taskRepository.getConnectorKind());
							AbstractTaskContainer unmatchedContainer = context.getTaskList().getUnmatchedContainer(
									taskRepository.getRepositoryUrl());
							context.getTaskList().addTask(newTask, null);
							changedContainers.add(unmatchedContainer);

							TaskMigrator migrator = new TaskMigrator(originalTask);
							migrator.setDelete(true);
							// The due date is copied over only when the connector reports that the
							// repository does not hold one for this task.
							migrator.setMigrateDueDate(!connector.hasRepositoryDueDate(taskRepository, newTask,
									model.getTaskData()));
							migrator.execute(newTask);
							tasksToOpen.add(newTask);
						}

						// The repository is synchronized in both cases.
						repositoriesToSync.add(taskRepository);
					}
				});
			} catch (CoreException e) {
				// On failure, whatever the lists gathered before the error is still processed
				// below.
				e.printStackTrace();
			}
			for (ITask taskChanged : tasksDataUpdated) {
				context.fireTaskDataUpdated(taskChanged);
			}
			for (TaskRepository repository : repositoriesToSync) {
				context.sychronizeTaskRepository(repository);
			}
			for (ITask taskToOpen : tasksToOpen) {
				context.fireOpenEditor(taskToOpen);
			}
			for (AbstractTaskContainer container : changedContainers) {
				context.fireContainerChanged(container);
			}

		}
	}

}
