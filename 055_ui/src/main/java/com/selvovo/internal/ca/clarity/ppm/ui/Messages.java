/*
 * Holds the translated UI strings. At class load, NLS fills each public static String field with
 * the value of the key of the same name in the messages properties bundle, so renaming a field
 * needs the matching key renamed too.
 */
package com.selvovo.internal.ca.clarity.ppm.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, given as a dotted name without the .properties suffix.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.ca.clarity.ppm.ui.messages";//$NON-NLS-1$

	public static String ClarityRepositoryConnectorUi_Clarity_query_wizard;

	public static String ClarityRepositorySettingsPage_do_not_sync_time_worked_before;
	public static String ClarityRepositorySettingsPage_round_time_worked_to_nearest_multiple_of;
	public static String ClarityRepositorySettingsPageTitle;
	public static String ClarityRepositorySettingsPageDescription;
	public static String ClarityRepositorySettingsPageValidating;
	public static String ClarityRepositorySettingsPageMalformedURL;

	public static String ClarityRepositoryQueryPage_ColumnID;
	public static String ClarityRepositoryQueryPage_ColumnName;

	public static String ClarityRepositoryQueryPage_Refreshing;
	public static String ClarityRepositoryQueryPage_Unable_to_restore_project_selection_from_query_invalid_query_parameters;
	public static String ClarityRepositoryQueryPageProjectsLabel;

	public static String ClarityTaskEditorPageFactory_Clarity;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class serves only as a holder of static fields.
	 */
	private Messages() {
	}
}
