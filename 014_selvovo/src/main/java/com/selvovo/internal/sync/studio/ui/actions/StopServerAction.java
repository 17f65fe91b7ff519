/*
 * Stops the synchronizer in a background system job and lets callers set enablement from the
 * server state. Unlike starting and restarting, stopping gives no unsaved-work prompt. When no
 * synchronizer is configured, nothing happens and no dialog is shown.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.server.core.ServerJobEvent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class StopServerAction extends Action {

    private static final String ID = "com.selvovo.sync.server.ui.stop";

    public StopServerAction() {
        this(TasktopSyncServerImages.STOP);
    }

    public StopServerAction(ImageDescriptor image) {
        super(Messages.StopServerAction_Stop, Action.AS_PUSH_BUTTON);
        setId(ID);

        if (image != null) {
            setImageDescriptor(image);
        }
    }

    @Override
    public void run() {
        final Synchronizer synchronizer = SyncCore.getSynchronizer();
        if (synchronizer != null) {
            Job job = new Job(Messages.StopServerAction_Stopping_server) {
                @Override
                public IStatus run(IProgressMonitor monitor) {
                    // Called with no isRunning check, unlike the start and restart jobs.
                    synchronizer.stop();
                    return Status.OK_STATUS;
                }

            };
            job.setSystem(true);
            job.schedule();
        }
    }

    public void updateEnablement(ServerJobEvent.ServerJobState state) {

        // Same three states as restart: Started, PauseRequested and Resume. There is no canSync
        // condition, so stop stays enabled even when syncing is not allowed.
        if (ServerJobEvent.ServerJobState.Started.equals(state)
                || ServerJobEvent.ServerJobState.PauseRequested.equals(state)
                || ServerJobEvent.ServerJobState.Resume.equals(state)) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }

    }
}
