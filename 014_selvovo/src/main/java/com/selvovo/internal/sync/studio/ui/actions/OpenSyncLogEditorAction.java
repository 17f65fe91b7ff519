/*
 * Opens the sync log editor for each task in the current selection. Elements that are not tasks
 * are skipped. Each task gets its own editor input and open call, so one failing task is logged
 * and the rest still open.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.internal.sync.studio.ui.editors.synclog.SyncLogEditorInput;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class OpenSyncLogEditorAction extends BaseSelectionListenerAction {

	public static final String ID = "com.selvovo.internal.sync.server.ui.actions.OpenSynchronizerLogHistoryAction";

	public OpenSyncLogEditorAction() {
		super(Messages.OpenSyncLogEditorAction_Open);
		setToolTipText(Messages.OpenSyncLogEditorAction_Open);
		setId(ID);
	}

	@Override
	public void run() {
		if (getStructuredSelection() != null) {
			// Every selected element is handled, not only the first.
			Iterator<?> iter = getStructuredSelection().iterator();
			while (iter.hasNext()) {
				runWithSelection(iter.next());
			}
		}
	}

	private void runWithSelection(Object selectedObject) {
		if (selectedObject instanceof ITask) {
			ITask task = (ITask) selectedObject;
			try {
				// Builds the editor input from the task, which names the sync log editor opened
				// below by its id.
				SyncLogEditorInput input = SyncUiUtils.createSyncLogEditorInput(task);
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.openEditor(input, "com.selvovo.internal.sync.server.ui.editors.synclog.SyncLogEditor");
			} catch (Exception e) {
				// Catching Exception covers any failure in building the input or opening the
				// editor, so the loop moves on.
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e));
			}
		}
	}

}
