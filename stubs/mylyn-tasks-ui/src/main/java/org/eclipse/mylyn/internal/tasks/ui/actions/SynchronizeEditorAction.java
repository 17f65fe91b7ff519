/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.actions.SynchronizeEditorAction (not served): the
 * "Synchronize" button of a task editor: synchronizes the task of the selected task editor with its repository.
 */
package org.eclipse.mylyn.internal.tasks.ui.actions;

import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class SynchronizeEditorAction extends BaseSelectionListenerAction {

	public SynchronizeEditorAction() {
		super("Synchronize"); //$NON-NLS-1$
		setToolTipText("Synchronize Incoming Changes"); //$NON-NLS-1$
		setImageDescriptor(TasksUiImages.REPOSITORY_SYNCHRONIZE);
	}

	@Override
	public void run() {
		Object selected = getStructuredSelection().getFirstElement();
		if (selected instanceof TaskEditor) {
			ITask task = ((TaskEditor) selected).getTaskEditorInput().getTask();
			AbstractRepositoryConnector connector = TasksUiPlugin.getConnector(task.getConnectorKind());
			if (connector != null) {
				TasksUiInternal.synchronizeTask(connector, task, true, null);
			}
		}
	}
}
