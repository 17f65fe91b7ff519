/*
 * Records the OSGi bundle context and the running activator instance in static fields between
 * start and stop, so code such as the JavaScript workflow listener can reach the instance through
 * getDefault and log errors under the plugin id.
 */
package com.selvovo.internal.tasks.workflow.js;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class JSWorflowPlugin implements BundleActivator {

    private static final String ID_PLUGIN = "com.selvovo.tasks.workflow.js";
    private static BundleContext context;
    private static JSWorflowPlugin plugin;

    static BundleContext getContext() {
        return context;
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        JSWorflowPlugin.context = bundleContext;
        plugin = this;
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // After stop, both statics read null until the bundle starts again.
        context = null;
        plugin = null;
    }

    public void logError(Exception e) {
        TasktopStatusHandler.log(new Status(Status.ERROR, ID_PLUGIN, e.getMessage(), e));
    }

    public static JSWorflowPlugin getDefault() {
        return plugin;
    }
}
