/*
 * Schedules StopWebContainerJob when pressed. The constructor disables the button when there is no
 * web container manager or the container is not running. Nothing in this class enables it again.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.actions.jobs.StopWebContainerJob;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class StopWebContainerAction extends Action {

    public StopWebContainerAction() {
        this(TasktopSyncServerImages.STOP);
    }

    public StopWebContainerAction(ImageDescriptor image) {
        super(Messages.StopServerAction_Stop, Action.AS_PUSH_BUTTON);

        if (image != null) {
            setImageDescriptor(image);
        }

        if (SyncModuleContainer.getWebContainerManager() == null
                || !SyncModuleContainer.getWebContainerManager().isRunning()) {
            setEnabled(false);
        }
    }

    @Override
    public void run() {
        // run makes no check of its own; the stop is handed entirely to the job.
        StopWebContainerJob.schedule(true);
    }
}
