/*
 * Binds each public static String field below to the bundle key of the same name through NLS,
 * which fills all the fields once when the class is first loaded.
 */
package com.selvovo.commons.ui.charts;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("javadoc")
class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.commons.ui.charts.messages"; //$NON-NLS-1$
	public static String AbstractChartCanvas_Create_and_activate_a_task;
	public static String AbstractChartCanvas_Failed_to_render_Time_Tracking_Charts;
	public static String AbstractChartCanvas_Learn_more_online;
	public static String AbstractChartCanvas_No_task_activity;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
