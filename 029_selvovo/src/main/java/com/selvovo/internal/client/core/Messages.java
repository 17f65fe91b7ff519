/*
 * Holds localized strings as static fields that NLS fills from the messages bundle when the class
 * is first loaded. Each field name must match a key in that bundle.
 */
package com.selvovo.internal.client.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.client.core.messages"; //$NON-NLS-1$

	/**
	 * Private constructor, because only the static fields are used.
	 */
	private Messages() {
	}

	public static String ErrorLogElement_Error_Log;

	public static String ErrorReportUtil_Export_Error_Report;
	public static String ErrorReportUtil_Exporting_error_report_settings;
	public static String ErrorReportUtil_Exporting_X;
	public static String ErrorReportUtil_None_of_the_selected_items_were_available;
	public static String ErrorReportUtil_The_error_report_was_created_at_X;
	public static String ErrorReportUtil_The_error_report_was_created_at_X_with_errors;

	public static String TaskListElement_Task_Repositories_and_Queries;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
