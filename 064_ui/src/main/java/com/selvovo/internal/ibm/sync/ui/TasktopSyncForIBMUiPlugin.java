package com.selvovo.internal.ibm.sync.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the PRODUCT Sync for IBM customization: its bundle holds the licence file that
 * {@link TasktopSyncForIBMCustomization} reads.
 */
public class TasktopSyncForIBMUiPlugin extends AbstractUIPlugin {

	public static final String ID_PLUGIN = "com.selvovo.ibm.sync.ui"; //$NON-NLS-1$

	private static TasktopSyncForIBMUiPlugin plugin;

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

	public static TasktopSyncForIBMUiPlugin getDefault() {
		return plugin;
	}
}
