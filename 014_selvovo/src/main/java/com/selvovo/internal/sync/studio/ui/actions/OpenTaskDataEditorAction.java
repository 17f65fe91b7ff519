/*
 * Opens a task data editor for each task in the structured selection that
 * BaseSelectionListenerAction tracks. run walks the selection, and runWithSelection drops anything
 * that is not an ITask. openTaskData builds a TaskDataEditorInput and opens it in the active page,
 * logging and displaying any PartInitException.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.google.common.base.Preconditions;
import com.selvovo.client.ui.TasktopUiUtil;
import com.selvovo.internal.sync.studio.ui.editors.taskdata.TaskDataEditorInput;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class OpenTaskDataEditorAction extends BaseSelectionListenerAction {

	/**
	 * PopupMenuActionDelegate also matches this id to route popup menu runs and selections to this
	 * action.
	 */
	public static final String ID = "com.selvovo.sync.ui.OpenTaskDataEditorAction";

	public OpenTaskDataEditorAction() {

		this(Messages.OpenTaskDataEditorAction_Open);
	}

	public OpenTaskDataEditorAction(String text) {
		super(text);
		setToolTipText(text);
		setId(ID);
	}

	@Override
	public void run() {
		if (getStructuredSelection() == null) {
			return;
		}
		// A selection of three tasks opens three editors, one per loop turn. A failed open is
		// reported inside openTaskData, so the loop goes on to the next element.
		for (Iterator<?> iter = getStructuredSelection().iterator(); iter.hasNext();) {
			runWithSelection(iter.next());
		}
	}

	/**
	 * Opens the task data editor if the selected object is a task.
	 */
	protected void runWithSelection(Object selectedObject) {
		if (!(selectedObject instanceof ITask)) {
			return;
		}
		ITask task = (ITask) selectedObject;
		openTaskData(task);
	}

	protected void openTaskData(ITask task) {
		// A null task throws NullPointerException with this message instead of opening an editor
		// on no task.
		Preconditions.checkNotNull(task, Messages.OpenTaskDataEditorAction_Error_no_task);
		TaskDataEditorInput input = new TaskDataEditorInput(task);
		try {
			PlatformUI
					.getWorkbench()
					.getActiveWorkbenchWindow()
					.getActivePage()
					.openEditor(input,
							"com.selvovo.internal.sync.server.ui.taskeditor.TaskDataEditor"); //$NON-NLS-1$
		} catch (PartInitException e) {
			TasktopUiUtil.logAndDisplayError(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", //$NON-NLS-1$
					Messages.OpenTaskDataEditorAction_Error_opening_editor, e),
					Messages.OpenTaskDataEditorAction_Error_opening_editor);
		}
	}

}
