/*
 * Watches workbench part events and calls the coolbar manager's updateCoolbar once: the first time
 * an XML multi-page editor or the shared page part becomes visible, opens, changes input or is
 * brought to top. After that first matching call a single boolean flag turns every later event
 * into a no-op. Hidden, deactivated, closed and activated events are ignored.
 */
package com.selvovo.internal.sync.studio.ui;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;

public class SyncPartListener implements IPartListener2 {
    private final SyncServerCoolbarManager coolbarManager;
    /**
     * Set to true after the first update and never reset, so one listener instance updates the
     * coolbar at most once.
     */
    private boolean doneIt = false;

    public SyncPartListener(SyncServerCoolbarManager coolbarManager) {
        super();
        this.coolbarManager = coolbarManager;
    }

    private void removeButtons(IWorkbenchPartReference partRef) {
        // Updates the coolbar only once, the first time an XML editor or the shared page shows up
        if (!doneIt
                && ("org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart".equals(partRef.getId()) || "com.selvovo.client.ui.shared.page"
                        .equals(partRef.getId()))) {
            coolbarManager.updateCoolbar();
            doneIt = true;
        }

    }

    @Override
    public void partVisible(IWorkbenchPartReference partRef) {
        removeButtons(partRef);
    }

    @Override
    public void partOpened(IWorkbenchPartReference partRef) {
        removeButtons(partRef);
    }

    @Override
    public void partInputChanged(IWorkbenchPartReference partRef) {
        removeButtons(partRef);
    }

    @Override
    public void partHidden(IWorkbenchPartReference partRef) {
        // do nothing

    }

    @Override
    public void partDeactivated(IWorkbenchPartReference partRef) {
        // do nothing

    }

    @Override
    public void partClosed(IWorkbenchPartReference partRef) {
        // do nothing

    }

    @Override
    public void partBroughtToTop(IWorkbenchPartReference partRef) {
        removeButtons(partRef);

    }

    @Override
    public void partActivated(IWorkbenchPartReference partRef) {
        // do nothing

    }

}
