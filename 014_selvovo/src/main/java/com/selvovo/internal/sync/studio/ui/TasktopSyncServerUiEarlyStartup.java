/*
 * Workbench early-startup hook whose earlyStartup method has an empty body, so the call returns at
 * once.
 */
package com.selvovo.internal.sync.studio.ui;

import org.eclipse.ui.IStartup;

public class TasktopSyncServerUiEarlyStartup implements IStartup {

    public TasktopSyncServerUiEarlyStartup() {
    }

    @Override
    public void earlyStartup() {

    }

}
