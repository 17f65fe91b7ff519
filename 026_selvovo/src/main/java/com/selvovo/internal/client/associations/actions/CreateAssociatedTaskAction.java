/*
 * Creates a new task from the editor of an existing task and links the two. run finds the existing
 * task's open editor, refuses while the task has outgoing or unsaved changes, runs the Mylyn
 * new-task action and treats the editor active afterwards as the new task. It then shows
 * LinkTypesSelectionDialog for both directions. The forward link and the backlink are each stored
 * as a private link when the new task has no task data, and are otherwise submitted through the
 * AssociationsSubmitter. After a private link is saved, refreshLinksOnAddPrivate updates the
 * relations part of the affected editor and expands its private section.
 */
package com.selvovo.internal.client.associations.actions;

import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.ui.AbstractTaskRelationsPart;
import com.selvovo.client.associations.ui.TaskRelationsEditorPart;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.core.auth.AuthenticationUtil;
import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.client.associations.LinkTypesSelectionDialog;
import com.selvovo.internal.client.associations.providers.content.PrivateLinksProvider;
import com.selvovo.internal.client.associations.ui.TasktopAssociationsUiPlugin;
import com.selvovo.internal.client.associations.ui.submit.AssociationsSubmitter;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.actions.NewTaskAction;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;

@SuppressWarnings("restriction")
public class CreateAssociatedTaskAction extends Action {

	public static final String ID = "com.selvovo.client.associations.actions.create.linked.task";

	/**
	 * The existing task; its editor must already be open in the active page for run to continue.
	 */
	private final ITask task;

	public CreateAssociatedTaskAction(ITask task) {
		super(Messages.CreateAssociatedTaskAction_New_Linked_Task, TasktopCommonsImages.NEW_TASK_ASSOCIATION_12);
		setToolTipText(Messages.CreateAssociatedTaskAction_Create_New_Linked_Task);
		this.task = task;
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {

		// Only editors already open in the active page are searched; if none shows this task, an
		// error is logged and nothing is created.
		TaskEditor existingTaskEditor = findTaskEditor(task);
		if (existingTaskEditor == null) {
			// Something went wrong
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.associations.ui",
					"Could not find task editor", new Exception()));
			return;
		}

		// Links are only created for a task with no pending outgoing changes and no unsaved edits;
		// otherwise the user is told to submit first.
		if (task.getSynchronizationState().isOutgoing() || existingTaskEditor.isDirty()) {
			MessageDialog.openInformation(WorkbenchUtil.getShell(),
					Messages.CreateAssociatedTaskAction_Submit_Changes_First,
					Messages.CreateAssociatedTaskAction_submit_first_msg);
			return;
		}

		new NewTaskAction().run();

		// The editor that is active after NewTaskAction runs is taken as the new task's editor; if
		// it is not a TaskEditor nothing more happens.
		IEditorPart wp = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (wp instanceof TaskEditor) {
			final TaskEditor taskEditor = (TaskEditor) wp;
			final ITask newTask = taskEditor.getTaskEditorInput().getTask();

			if (newTask == task) {
				// No new task was created.
				return;
			}

			TaskData existingTaskData;
			TaskData newTaskData;
			try {
				existingTaskData = TasktopCommonsUtil.getTaskDataManager().getTaskData(task);

				newTaskData = TasktopCommonsUtil.getTaskDataManager().getTaskData(newTask);

				LinkTypesSelectionDialog dialog = new LinkTypesSelectionDialog(WorkbenchUtil.getShell(), task,
						newTask, existingTaskData, newTaskData);

				// A task with no task data counts as local here; an email task also counts as
				// local on the existing side.
				boolean newTaskIsLocal = newTaskData == null;
				boolean existingTaskIsLocal = existingTaskData == null || LinkTypesSelectionDialog.isEmailTask(task);

				// If either side is local, both combos are limited to private kinds; the null
				// checks cover a combo the dialog did not create.
				if (dialog.getCombo1() != null) {
					dialog.getCombo1().setShowPrivateOnly(newTaskIsLocal || existingTaskIsLocal);
				}
				if (dialog.getCombo2() != null) {
					dialog.getCombo2().setShowPrivateOnly(newTaskIsLocal || existingTaskIsLocal);
				}
				// Always allow PRIVATE for this action, even if both tasks are remote.
				dialog.getCombo1().setShowPrivate(true);
				dialog.getCombo2().setShowPrivate(true);

				// Verify that the association type can be created.
				if (!dialog.validateSettings()) {
					MessageDialog.openError(WorkbenchUtil.getShell(),
							Messages.CreateAssociatedTaskAction_Cannot_Create_Links,
							Messages.CreateAssociatedTaskAction_local_task_only_supports_new_local_tasks);
					return;
				}
				if (dialog.open() != Window.OK) {
					return;
				}

				// Add the links between the existing task and the new task.
				AssociationsSubmitter submitter = TasktopAssociationsUiPlugin.getDefault().getAssociationsSubmitter();
				// The forward link is skipped when the user turned it off in the dialog.
				if (dialog.shouldCreateLink()) {
					if (newTaskData == null) {
						// Each private link is saved right after it is added; then the editor on
						// that side is refreshed so the link shows.
						PrivateLinksProvider.addRelation(task, newTask, newTask.getConnectorKind());
						PrivateLinksProvider.savePrivateLinks(task);

						// If a new private link, we have to refresh after it's been created.
						refreshLinksOnAddPrivate(existingTaskEditor);
					} else {
						submitter.addAssociation(newTask, dialog.getRelationKind1(), newTaskData.getConnectorKind(),
								task, newTask);
					}
				}

				if (dialog.shouldCreateBacklink()) {
					// Uses the same no-task-data test as the forward link; the private backlink
					// belongs to the new task, so the new task's editor is the one refreshed.
					if (newTaskIsLocal) {
						PrivateLinksProvider.addRelation(newTask, task, task.getConnectorKind());
						PrivateLinksProvider.savePrivateLinks(newTask);

						// If a new private link, we have to refresh after it's been created.
						refreshLinksOnAddPrivate(taskEditor);
					} else {
						submitter.addAssociation(newTask, dialog.getRelationKind2(), task.getConnectorKind(), newTask,
								task);
					}
				}
			} catch (CoreException e) {
				// A failure to load task data or to add a link is only logged; the user sees no
				// message.
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.associations.ui",
						e.getMessage(), e));
			}
		}
	}

	/**
	 * Refresh the links due to the addition of the passed in editor
	 * 
	 * @param taskEditor
	 */
	protected void refreshLinksOnAddPrivate(TaskEditor taskEditor) {
		// Only the editor's active page is examined; if another page is showing, nothing is
		// refreshed.
		IFormPage page = taskEditor.getActivePageInstance();
		if (page instanceof AbstractTaskEditorPage) {
			// The relations part is looked up by this id; if the part is missing or of another
			// type, or its relations part is null, the view is left as it is.
			AbstractTaskEditorPart part = ((AbstractTaskEditorPage) page).getPart("com.selvovo.client.associations");
			if (part instanceof TaskRelationsEditorPart) {
				AbstractTaskRelationsPart relationsPart = ((TaskRelationsEditorPart) part).getRelationsPart();
				if (relationsPart != null) {
					relationsPart.update();
					// Expands the PRIVATE kind node by one level so the newly added private link
					// is visible.
					relationsPart.getViewer().expandToLevel(TaskRelationKind.PRIVATE, 1);
				}
			}
		}
	}

	/**
	 * Find the task editor associated with the task
	 * 
	 * @param task
	 *            the given task
	 * @return the editor associated with the passed in task
	 */
	protected TaskEditor findTaskEditor(ITask task) {
		// Searches only the active window's active page; getEditor(false) does not restore
		// editors, so editors that were never restored are skipped.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			for (IEditorReference ref : page.getEditorReferences()) {
				IEditorPart editor = ref.getEditor(false);
				if (!(editor instanceof TaskEditor)) {
					continue;
				}
				TaskEditor taskEditor = (TaskEditor) editor;
				if (task.equals(taskEditor.getTaskEditorInput().getTask())) {
					return taskEditor;
				}
			}
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		// The enabled state follows AuthenticationUtil.isAuthorized called with a null argument.
		return AuthenticationUtil.isAuthorized(null);
	}
}
