/*
 * Bundle activator that stores the OSGi bundle context and its own instance in static fields on
 * start, so other classes can reach the bundle without a reference to the activator; stop clears
 * the context but keeps the instance.
 */
package com.selvovo.internal.sync.web.core;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * OSGi lifecycle
 * 
 */
public class WebCorePlugin implements BundleActivator {

    /**
     * The symbolic name of this plug-in.
     */
    public static final String PLUGIN_ID = "com.selvovo.sync.web.core";

    private static BundleContext context;

    private static WebCorePlugin instance;

    static BundleContext getContext() {
        return context;
    }

    public void start(BundleContext bundleContextParam) throws Exception {
        context = bundleContextParam;
        instance = this;

    }

    public void stop(BundleContext bundleContextParam) throws Exception {
        context = null;
    }

    public static Bundle getBundle() {
        // Usable only between start and stop, since it dereferences the static context.
        return context.getBundle();
    }

    public static WebCorePlugin getInstance() {
        return instance;
    }
}
