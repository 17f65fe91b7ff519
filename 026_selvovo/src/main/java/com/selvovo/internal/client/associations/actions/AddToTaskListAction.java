/*
 * Adds the task behind a selected relation to the Mylyn task list by synchronizing it from its
 * repository. run takes the viewer's first selected element; if it is a TaskRelation,
 * addTaskForRelationToTasklist resolves the connector, the repository URL and the task id from the
 * relation's URL, and creates and registers a repository through the edit wizard if none exists.
 * The returned job adds the task to the default category when synchronization succeeds. run
 * attaches a second listener that refreshes the relation's kind in the viewer, and only then
 * schedules the job.
 */
package com.selvovo.internal.client.associations.actions;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.internal.client.associations.util.TasktopAssociationsUiUtil;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.sync.SynchronizationJob;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.swt.widgets.Display;

public class AddToTaskListAction extends Action {

	public static final String ID = "com.selvovo.editor.relations.action.addtotasklist";

	private final ColumnViewer viewer;

	public AddToTaskListAction(ColumnViewer view) {
		this.viewer = view;

		setText("Add to Task List");
		setToolTipText("To get status update on this task, add it to the Task List.");
		setId(ID);
	}

	@Override
	public void run() {
		ISelection selection = viewer.getSelection();
		// The cast assumes the viewer gives a structured selection; a first element that is not a
		// TaskRelation leaves the action without effect.
		Object object = ((IStructuredSelection) selection).getFirstElement();
		TaskRelation relation = null;
		if (object instanceof TaskRelation) {
			relation = (TaskRelation) object;
			SynchronizationJob syncJob = addTaskForRelationToTasklist(relation);
			if (syncJob != null) {
				final TaskRelation finalTaskRelation = relation;
				// The listener is added before schedule so it cannot miss completion; the refresh
				// is posted to the display thread because done may run on the job's thread.
				syncJob.addJobChangeListener(new JobChangeAdapter() {
					@Override
					public void done(IJobChangeEvent event) {
						if (event.getResult().isOK()) {
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									viewer.refresh(finalTaskRelation.getKind(), true);
								}
							});
						}
					}
				});
				syncJob.schedule();
			}
		}
	}

	/**
	 * Returns an unscheduled job, or null when the user cancels or the URL cannot be resolved; the
	 * caller must schedule the job.
	 */
	public static SynchronizationJob addTaskForRelationToTasklist(TaskRelation relation) {

		// Get the relevant connector.
		AbstractRepositoryConnector connector = TasksUi.getRepositoryConnector(relation.getConnectorKind());
		if (connector == null) {
			// When no connector is installed for the relation's connector kind, the user is asked
			// to pick one; null means the user gave none.
			connector = TasktopAssociationsUiUtil.askUserForConnector();
			if (connector == null) {
				return null;
			}
		}

		// Get the url.
		String repoUrl = connector.getRepositoryUrlFromTaskUrl(relation.getUrl());
		if (repoUrl == null) {
			MessageDialog.openError(WorkbenchUtil.getShell(), "Add to Task List Failed",
					"Task was not added to task list. Unable to determine repository url.");
			return null;
		}

		// Configure the task repository.
		TaskRepository repository = TasksUi.getRepositoryManager()
				.getRepository(connector.getConnectorKind(), repoUrl);

		if (repository == null) {
			// No current repository, so create one.
			repository = new TaskRepository(connector.getConnectorKind(), repoUrl);

			// Present the wizard.
			int result = TasksUiUtil.openEditRepositoryWizard(repository);
			// Cancelling the wizard returns before the new repository is registered with the
			// manager.
			if (result == Window.CANCEL) {
				return null;
			}

			// Add the repository to the manager
			TasksUi.getRepositoryManager().addRepository(repository);
		}

		// Get the bug or id from the link.
		String taskId = connector.getTaskIdFromTaskUrl(relation.getUrl());
		if (taskId != null) {
			// The task object is created from the repository and id, but it enters the task list
			// only when the sync job finishes OK.
			final ITask task = TasksUi.getRepositoryModel().createTask(repository, taskId);
			Set<ITask> tasks = new HashSet<ITask>();
			tasks.add(task);
			SynchronizationJob syncJob = TasksUiPlugin.getTaskJobFactory().createSynchronizeTasksJob(connector,
					repository, tasks);
			syncJob.addJobChangeListener(new JobChangeAdapter() {
				@Override
				public void done(IJobChangeEvent event) {
					if (event.getResult().isOK()) {
						TasksUiPlugin.getTaskList().addTask(task, TasksUiPlugin.getTaskList().getDefaultCategory());
					}
				}
			});
			return syncJob;
		}
		// A URL the connector cannot turn into a task id gives no job and no message.
		return null;
	}
}
