/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.actions.NewTaskAction (not served): "New Task", which
 * here adds a new local task to the task list.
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

	@Override
	public void run() {
		TasksUiUtil.openNewLocalTaskEditor(WorkbenchUtil.getShell(), null);
	}
}
