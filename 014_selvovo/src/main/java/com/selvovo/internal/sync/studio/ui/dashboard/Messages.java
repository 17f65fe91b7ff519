/*
 * Holds the localized strings of the dashboard. The static initializer has Eclipse NLS read the
 * properties bundle named by BUNDLE_NAME and give each public static String field the value whose
 * key matches the field's name.
 */
package com.selvovo.internal.sync.studio.ui.dashboard;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.dashboard.messages"; //$NON-NLS-1$

	public static String TasktopSyncDashboardEditorInput_TasktopSync;

	public static String TasktopSyncDashboardPage_TasktopSync;
	public static String TasktopSyncDashboardPageFactory_TasktopSync;
	public static String TasktopSyncDashboardPagePart_Checking_tasktop_sync_license;
	public static String TasktopSyncDashboardPagePart_Initialization_error;
	public static String TasktopSyncDashboardPagePart_Tasktop_sync_console;

	public static String TasktopSyncDashboardPagePart_TasktopSync;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated, because its fields are only
	 * used statically.
	 */
	private Messages() {
	}
}
