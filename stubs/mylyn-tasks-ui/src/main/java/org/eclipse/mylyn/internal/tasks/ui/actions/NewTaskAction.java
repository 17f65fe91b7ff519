/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.actions.NewTaskAction (not served): "New Task", which
 * here creates a new task in the repository of the active task editor, else adds a new local task to the task list.
 */
package org.eclipse.mylyn.internal.tasks.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;

public class NewTaskAction extends Action {

	public static final String ID = "org.eclipse.mylyn.tasklist.ui.repositories.actions.create"; //$NON-NLS-1$

	public NewTaskAction() {
		super("New Task..."); //$NON-NLS-1$
		setId(ID);
		setImageDescriptor(TasksUiImages.TASK_NEW);
	}

	/**
	 * Runs the new task wizard for the repository of the task in the active task editor, when its connector can
	 * create tasks, and opens the new task in the task editor; else adds a new local task to the task list.
	 */
	@Override
	public void run() {
		org.eclipse.ui.IWorkbenchPage page = org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
				? org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				: null;
		org.eclipse.ui.IEditorPart editor = page != null ? page.getActiveEditor() : null;
		if (editor instanceof org.eclipse.mylyn.tasks.ui.editors.TaskEditor) {
			org.eclipse.mylyn.tasks.core.TaskRepository repository = ((org.eclipse.mylyn.tasks.ui.editors.TaskEditor) editor)
					.getTaskEditorInput().getTaskRepository();
			org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector connector = repository != null
					? org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin.getConnector(repository.getConnectorKind())
					: null;
			if (connector != null && connector.canCreateNewTask(repository)) {
				// the stand-in's wizard has no pages: it finishes at once
				org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard wizard = new org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard(
						repository, null);
				if (wizard.performFinish()) {
					try {
						page.openEditor(new org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput(repository, wizard.getTask()),
								org.eclipse.mylyn.tasks.ui.editors.TaskEditor.ID_EDITOR);
					} catch (org.eclipse.ui.PartInitException e) {
						// the new task stays in the task list
					}
				}
				return;
			}
		}
		TasksUiUtil.openNewLocalTaskEditor(WorkbenchUtil.getShell(), null);
	}
}
