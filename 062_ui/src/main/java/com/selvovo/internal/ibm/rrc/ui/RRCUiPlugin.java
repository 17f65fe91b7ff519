/*
 * Bundle activator for the UI plug-in. It keeps the running instance for getDefault and, while the
 * plug-in is started, registers the core connector's client manager as a listener on the tasks
 * repository manager. stop removes that same listener before clearing the instance.
 */
package com.selvovo.internal.ibm.rrc.ui;

import com.selvovo.internal.ibm.rrc.core.RRCCorePlugin;

import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class RRCUiPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.selvovo.ibm.rrc.ui"; //$NON-NLS-1$

    private static RRCUiPlugin plugin;

    public RRCUiPlugin() {
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        // Both lookups are checked for null so that start does not fail when either is
        // unavailable, and stop repeats the same check.
        if (TasksUi.getRepositoryManager() != null && RRCCorePlugin.getRepositoryConnector() != null) {
            TasksUi.getRepositoryManager().addListener(
                    RRCCorePlugin.getRepositoryConnector().getClientManager());
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        if (TasksUi.getRepositoryManager() != null && RRCCorePlugin.getRepositoryConnector() != null) {
            TasksUi.getRepositoryManager().removeListener(
                    RRCCorePlugin.getRepositoryConnector().getClientManager());
        }
        plugin = null;
        super.stop(context);
    }

    public static RRCUiPlugin getDefault() {
        return plugin;
    }
}
