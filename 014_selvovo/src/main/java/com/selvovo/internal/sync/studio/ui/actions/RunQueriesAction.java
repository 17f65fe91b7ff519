/*
 * Asks the synchronizer to force change detection. It works as a plain JFace action and as a view
 * action delegate, whose run(IAction) forwards to run(); the delegate's init and selection
 * callbacks are ignored.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Forces change detection.
 */
public class RunQueriesAction extends Action implements IViewActionDelegate {

    /**
     * Captured once when the action is built; if SyncCore had no synchronizer then, run stays a
     * no-op for this instance even if one is configured later.
     */
    private final Synchronizer synchronizer = SyncCore.getSynchronizer();

    public RunQueriesAction() {
        super(com.selvovo.internal.sync.studio.ui.dashboard.parts.Messages.TasktopSyncActionsPart_Run_queries,
                TasktopSyncServerImages.SYNC_RUN_QUERY);
    }

    @Override
    public void run() {
        if (synchronizer != null) {
            synchronizer.forceChangeDetection();
        }
    }

    public void run(IAction action) {
        run();
    }

    public void selectionChanged(IAction action, ISelection selection) {
        // do nothing
    }

    public void init(IViewPart view) {
        // do nothing
    }

}
