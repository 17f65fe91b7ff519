/*
 * Routes task popup-menu actions whose id matches the log-history id to one shared
 * OpenSyncLogEditorAction, and ignores any other id. selectionChanged enables the menu action when
 * a synchronizer exists and passes structured selections on to the shared action. run invokes that
 * same instance.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.SyncCore;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * IActionDelegates to handle actions coming from a task popup menu.
 */
@SuppressWarnings("restriction")
public class TaskPopupMenuActionDelegate implements IObjectActionDelegate {

    private final OpenSyncLogEditorAction openSyncLogEditorAction = new OpenSyncLogEditorAction();

    @Override
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // nothing to do
    }

    @Override
    public void run(IAction action) {
        if ("com.selvovo.internal.sync.server.ui.actions.OpenSynchronizerLogHistoryAction".equals(action.getId())) {
            openSyncLogEditorAction.run();
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
        if ("com.selvovo.internal.sync.server.ui.actions.OpenSynchronizerLogHistoryAction".equals(action.getId())) {
            // Rechecked on every selection change, so the menu entry follows whether a
            // synchronizer is configured; a selection that is not structured leaves the shared
            // action's last selection as it was.
            action.setEnabled(SyncCore.getSynchronizer() != null);
            if (selection instanceof IStructuredSelection) {
                openSyncLogEditorAction.selectionChanged((IStructuredSelection) selection);
            }
        }
    }
}
