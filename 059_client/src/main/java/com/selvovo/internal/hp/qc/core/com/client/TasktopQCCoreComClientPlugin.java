/*
 * Bundle activator that keeps the running instance in a static field from start until stop.
 * getDefault therefore returns null before start and after stop.
 */
package com.selvovo.internal.hp.qc.core.com.client;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the native QC client bundle.
 */
public class TasktopQCCoreComClientPlugin extends Plugin {

	private static TasktopQCCoreComClientPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static TasktopQCCoreComClientPlugin getDefault() {
		return plugin;
	}
}
