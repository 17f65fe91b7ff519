package com.selvovo.internal.ibm.sync.flex.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the PRODUCT Sync for Flex Editions for IBM customization: its bundle holds the licence file that
 * {@link TasktopSyncForFlexIBMCustomization} reads.
 */
public class TasktopSyncForFlexIBMUiPlugin extends AbstractUIPlugin {

	public static final String ID_PLUGIN = "com.selvovo.ibm.sync.flex.ui"; //$NON-NLS-1$

	private static TasktopSyncForFlexIBMUiPlugin plugin;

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

	public static TasktopSyncForFlexIBMUiPlugin getDefault() {
		return plugin;
	}
}
