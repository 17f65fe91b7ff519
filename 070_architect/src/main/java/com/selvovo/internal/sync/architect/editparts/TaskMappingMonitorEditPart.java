/*
 * Edit part for a single TaskMapping drawn as a monitor figure. Opening it looks up the mapping's
 * position in the task sync model. It then opens the mapping editor for that index in the active
 * workbench page. If the model is not found in the list, nothing happens.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.TaskMappingMonitorFigure;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class TaskMappingMonitorEditPart extends GenericEditPart {

	@Override
	protected IFigure createFigure() {
		return new TaskMappingMonitorFigure(getModel());
	}

	@Override
	public void performRequest(Request req) {
		if (req.getType() == RequestConstants.REQ_OPEN) {

			IWorkbenchWindow wbWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// the editor input identifies the mapping by its index in the sync model
			int index = 0;
			for (TaskMapping mapping : SyncCore.getTaskSyncModel().getSyncModel().getTaskMapping()) {
				// Matched by identity against the model; the loop does not stop at a match.
				if (mapping == getModel()) {

					IEditorInput input = new SyncMappingEditorInput(index);
					// Nothing opens without an active window and page or a running platform. With
					// MATCH_ID, an editor already open with that id is brought up instead of a new
					// one.
					if (wbWindow != null && wbWindow.getActivePage() != null && Platform.isRunning()) {
						try {
							wbWindow.getActivePage().openEditor(input,
									"com.selvovo.sync.server.ui.sync.mapping.editor", true, IWorkbenchPage.MATCH_ID);
						} catch (PartInitException e) {

							// A failed open is reported as a warning through the status manager
							// rather than thrown to the caller.
							StatusManager.getManager().handle(
									new Status(IStatus.WARNING, "com.selvovo.sync.architect.ui",
											Messages.TaskMappingMonitorEditPart_OpeningEditorError));
						}
					}
				}
				// Incremented for every mapping, matched or not, so index is zero-based; for
				// example, the third mapping opens input 2.
				index++;
			}

		}

	}

}
