/*
 * Asks the web container manager for a graceful restart. Enablement is decided once in the
 * constructor: the button is disabled when no manager exists or the container is not running, and
 * this class never enables it again.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class RestartWebContainerAction extends Action {

    public RestartWebContainerAction() {
        this(TasktopSyncServerImages.RESTART);
    }

    public RestartWebContainerAction(ImageDescriptor image) {
        super(Messages.RestartServerAction_Restart, Action.AS_PUSH_BUTTON);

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
        // The manager is looked up again here because the constructor's check may be stale; a null
        // manager makes the click do nothing.
        if (SyncModuleContainer.getWebContainerManager() != null) {
            SyncModuleContainer.getWebContainerManager().restartGraceful();
        }
    }
}
