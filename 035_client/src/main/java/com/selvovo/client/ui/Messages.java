/*
 * Holds the localized strings of the client UI; when the class loads, NLS fills each public static
 * String field from the messages bundle with the value of the key of the same name.
 */
package com.selvovo.client.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Renaming a field requires renaming its key in this bundle, or the field no longer receives
	 * its text.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.client.ui.messages"; //$NON-NLS-1$

	/**
	 * A field whose key is missing from the bundle gets a placeholder text from NLS instead of
	 * staying null.
	 */
	public static String SaveReportPage_Choose_a_location_to_save_the_error_report;

	public static String SaveReportPage_File;

	public static String SaveReportPage_Specify_a_file_name;

	public static String SaveReportPage_Enter_a_valid_absolute_path_or_click_Browse;

	public static String SaveReportPage_Browse;

	public static String SaveReportPage_save_report_explanation;

	public static String SaveReportPage_Save_Error_Report;

	public static String ConfigureReportPage_Configure_Error_Report;

	public static String ConfigureReportPage_Select_the_information_to_include_in_the_error_report;

	public static String ConfigureReportPage_When_requesting_support;

	public static String ConfigureReportPage_No_registered_error_reporters;

	public static String ConfigureReportPage_You_must_select_at_least_one_item;

	public static String ConfigureReportPage_Details;

	public static String ErrorReportWizard_An_error_occurred_creating_the_report;

	public static String ErrorReportWizard_Unable_to_write_to_the_selected_file;

	public static String ErrorReportWizard_Create_Error_Report;

	public static String ConfigurationLogElement_Configuration_Log;

	public static String TasktopDashboardActionProvider_My_account;

	public static String TasktopDashboardActionProvider_Help_contents;

	public static String TasktopDashboardActionProvider_Support;

	public static String TasktopDashboardActionProvider_Go_to_website;

	public static String TasktopDashboardActionProvider_Create_error_report;

	public static String TasktopDashboardActionProvider_Get_help_and_support;

	public static String TasktopDashboardActionProvider_Exit;

	public static String TasktopDashboardActionProvider_Account;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor: the class is used only through its static fields.
	 */
	private Messages() {
	}
}
