/*
 * Localized strings for the dashboard pull-down action, loaded by NLS into the same-named static
 * fields when the class first loads.
 */
package com.selvovo.internal.commons.dashboard.ui.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.commons.dashboard.ui.actions.messages"; //$NON-NLS-1$

	public static String OpenDashboardPulldownAction_no_dashboard_pages;
	public static String OpenDashboardPulldownAction_No_Dashboards;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
