/*
 * Schedules StartWebContainerJob when pressed. The constructor disables the button when there is
 * no web container manager or the container is already running. Nothing in this class enables it
 * again.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.actions.jobs.StartWebContainerJob;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class StartWebContainerAction extends Action {

    public StartWebContainerAction() {
        this(TasktopSyncServerImages.PLAY);
    }

    public StartWebContainerAction(ImageDescriptor image) {
        super(Messages.StartServerAction_Start, Action.AS_PUSH_BUTTON);

        if (image != null) {
            setImageDescriptor(image);
        }

        if (SyncModuleContainer.getWebContainerManager() == null
                || SyncModuleContainer.getWebContainerManager().isRunning()) {
            setEnabled(false);
        }

    }

    @Override
    public void run() {
        // Unlike the constructor, run does not check the manager; all work is handed to the job.
        StartWebContainerJob.schedule(true);
    }

}
