/*
 * Restarts the synchronizer in a background system job when the button is pressed, and lets
 * callers set whether the button is enabled from the server job state. Each run looks up the
 * synchronizer from SyncCore again. When no synchronizer is configured, run shows an error dialog
 * and schedules nothing. Enablement is set only through updateEnablement, separately from run.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.server.core.ServerJobEvent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;

public class RestartServerAction extends Action {

    private static final String ID = "com.selvovo.sync.server.ui.restart";

    public RestartServerAction() {
        this(TasktopSyncServerImages.RESTART);
    }

    public RestartServerAction(ImageDescriptor image) {
        super(Messages.RestartServerAction_Restart, Action.AS_PUSH_BUTTON);
        setId(ID);

        if (image != null) {
            setImageDescriptor(image);
        }
    }

    @Override
    public void run() {
        final Synchronizer synchronizer = SyncCore.getSynchronizer();
        if (synchronizer != null) {
            // The unsaved-work prompt runs on the calling thread before the job is even created.
            SyncUiUtils.promptUnsavedWarnings();
            Job job = new Job(Messages.RestartServerAction_Restarting_server) {
                @Override
                public IStatus run(IProgressMonitor monitor) {
                    // A synchronizer that is no longer running when the job executes is left
                    // stopped, and the job still returns OK.
                    if (synchronizer.isRunning()) {
                        synchronizer.restart();
                    }
                    return Status.OK_STATUS;
                }

            };
            // A system job is kept out of the user-facing progress view under the Eclipse Jobs
            // API.
            job.setSystem(true);
            job.schedule();
        } else {
            MessageDialog.openError(WorkbenchUtil.getShell(), Messages.RestartServerAction_TasktopSync,
                    Messages.RestartServerAction_Synchronizer_not_configured);
        }
    }

    /**
     * Enabled only when canSync is true and the state is Started, PauseRequested or Resume; e.g.
     * Stopped with canSync true gives disabled, and Started with canSync false also gives
     * disabled.
     */
    public void updateEnablement(ServerJobEvent.ServerJobState state, boolean canSync) {
        if (canSync
                && (ServerJobEvent.ServerJobState.Started.equals(state)
                        || ServerJobEvent.ServerJobState.PauseRequested.equals(state) || ServerJobEvent.ServerJobState.Resume
                        .equals(state))) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }
}
