/*
 * Starts the synchronizer in a background system job, after prompting about unsaved work and
 * showing the sync console. Each run looks up the synchronizer from SyncCore again. When none is
 * configured, run shows an error dialog instead of scheduling. Callers set enablement separately
 * through updateEnablement, from the server state, a restart-in-progress flag and canSync.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerUiPlugin;
import com.selvovo.server.core.ServerJobEvent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;

public class StartServerAction extends Action {

    private static final String ID = "com.selvovo.sync.server.ui.start";

    public StartServerAction() {
        this(TasktopSyncServerImages.PLAY);
    }

    public StartServerAction(ImageDescriptor image) {
        super(Messages.StartServerAction_Start, Action.AS_PUSH_BUTTON);
        setId(ID);

        if (image != null) {
            setImageDescriptor(image);
        }
    }

    @Override
    public void run() {
        final Synchronizer synchronizer = SyncCore.getSynchronizer();
        if (synchronizer != null) {
            // The prompt and the console display happen on the calling thread before the job is
            // scheduled, so both come before the start begins.
            SyncUiUtils.promptUnsavedWarnings();
            TasktopSyncServerUiPlugin.getDefault().showSyncConsole();
            Job job = new Job(Messages.StartServerAction_Starting_server) {
                @Override
                public IStatus run(IProgressMonitor monitor) {
                    // Skips the start when the synchronizer is already running by the time the job
                    // executes; OK is returned either way.
                    if (!synchronizer.isRunning()) {
                        synchronizer.start();
                    }
                    return Status.OK_STATUS;
                }

            };
            job.setSystem(true);
            job.schedule();
        } else {
            MessageDialog.openError(WorkbenchUtil.getShell(), Messages.StartServerAction_TasktopSync,
                    Messages.StartServerAction_Synchronizer_not_configured);
        }
    }

    public void updateEnablement(ServerJobEvent.ServerJobState state, boolean restartInProcess, boolean canSync) {

        // Enabled only when all three conditions hold; e.g. state Stopped with a restart in
        // progress stays disabled, and so does Stopped with canSync false.
        if (ServerJobEvent.ServerJobState.Stopped.equals(state) && !restartInProcess && canSync) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }

    }
}
