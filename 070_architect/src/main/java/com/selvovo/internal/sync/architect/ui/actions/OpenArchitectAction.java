/*
 * Push-button action that opens the architect editor on the singleton editor input in the active
 * workbench page, and logs an error status if the editor cannot be created.
 */
package com.selvovo.internal.sync.architect.ui.actions;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.architect.ui.ArchitectUIPlugin;
import com.selvovo.internal.sync.architect.ui.SyncModelEditorInput;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenArchitectAction extends Action {

	public OpenArchitectAction() {
		super(Messages.OpenArchitectAction_Label, IAction.AS_PUSH_BUTTON);
	}

	@Override
	public void run() {
		try {
			IWorkbenchWindow wbWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

			IEditorInput input = SyncModelEditorInput.getInstance();
			// The window is null when no workbench window is active, and nothing opens unless a
			// page exists and the platform is running; if an editor is already open on an equal
			// input, that editor is brought forward instead.
			if (wbWindow != null && wbWindow.getActivePage() != null && Platform.isRunning()) {
				wbWindow.getActivePage().openEditor(input, "com.selvovo.sync.architect.editor");
			}
		} catch (PartInitException e1) {
			// The failure is logged under the plug-in ID and is not shown as a dialog.
			TasktopStatusHandler.log(new Status(IStatus.ERROR, ArchitectUIPlugin.PLUGIN_ID,
					Messages.OpenArchitectAction_ErrorMessage, e1));
		}
	}
}
