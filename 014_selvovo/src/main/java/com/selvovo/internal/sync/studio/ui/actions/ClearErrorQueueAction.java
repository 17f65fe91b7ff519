/*
 * Confirms with the user, then clears the synchronizer's error queue through its context
 * management service and drops the matching error contexts held by its monitor. Last, it refreshes
 * the errors part of the shared dashboard if that editor is open. A SyncException from any of
 * these steps is logged with its sync status and is not shown to the user.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.commons.dashboard.ui.editor.SharedDashboardEditor;
import com.selvovo.internal.commons.dashboard.ui.editor.SharedDashboardEditorInput;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.studio.ui.dashboard.TasktopSyncDashboardPage;
import com.selvovo.internal.sync.studio.ui.dashboard.parts.TasktopSyncErrorsPart;
import com.selvovo.server.core.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public class ClearErrorQueueAction extends Action implements IViewActionDelegate {

    public ClearErrorQueueAction() {
        super(Messages.ClearErrorQueueAction_Clear_error_queue, IAction.AS_PUSH_BUTTON);
    }

    @Override
    public void run() {
        Synchronizer synchronizer = SyncCore.getSynchronizer();
        if (MessageDialog.openQuestion(WorkbenchUtil.getShell(), Messages.ClearErrorQueueAction_TasktopSync,
                Messages.ClearErrorQueueAction_Are_you_sure)) {

            try {
                // The service-side queue is cleared first; if this throws, the catch below skips
                // the monitor and dashboard steps.
                synchronizer.getSyncContextManagementService().clearErrorQueue();

                // Each error context model the monitor reports is cleared from it one at a time.
                for (SyncContextModel syncContextModel : synchronizer.getSyncMonitor().getErrorSyncContextModels()) {
                    synchronizer.getSyncMonitor().clearSyncContextModel(syncContextModel);
                }
                // The dashboard editor is looked up by its input, whichever editor is active (the
                // action runs from the mappings view's menu).
                final SharedDashboardEditor editor = (SharedDashboardEditor) PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getActivePage().findEditor(SharedDashboardEditorInput.getInstance());
                // findEditor returns null when the dashboard is not open, and then there is
                // nothing to refresh.
                if (editor != null) {
                    // The page id string must match the id this dashboard page is registered
                    // under, and the cast assumes the page found has that type.
                    final TasktopSyncDashboardPage tasktopSyncDashboardPage = (TasktopSyncDashboardPage) editor
                            .findPage("com.selvovo.sync.server.ui.dashboard.page");
                    final TasktopSyncErrorsPart errorsPart = tasktopSyncDashboardPage.getPart().getErrorsPart();

                    errorsPart.handleClearErrors();
                }
            } catch (SyncException e) {
                // The logged status comes from the exception, so the failed step's own sync status
                // is kept.
                Logger.getLogger(ClearErrorQueueAction.class).logStatus(e.getSyncStatus(), e);
            }
        }

    }

    @Override
    public void run(IAction action) {
        // The delegate entry forwards to run(), so both paths share the same behaviour.
        run();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {

    }

    @Override
    public void init(IViewPart view) {
    }

}
