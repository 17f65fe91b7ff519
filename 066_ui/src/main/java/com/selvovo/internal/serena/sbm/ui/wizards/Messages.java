/*
 * Holds the localized text for the wizard pages in this package. Each public static String field
 * is filled by Eclipse NLS from the properties bundle named below when the class first loads, with
 * each field matched to the key of the same name.
 */
package com.selvovo.internal.serena.sbm.ui.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle on the classpath; the field names below must match its
	 * keys exactly, so renaming a field also means renaming its key.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.serena.sbm.ui.wizards.messages"; //$NON-NLS-1$

	public static String SbmNewTaskWizard_wizard_title;

	public static String SbmNewTaskWizardPage_Choose_project;

	public static String SbmNewTaskWizardPage_Canceled_update_repo_config;

	public static String SbmNewTaskWizardPage_Could_not_update_repo_config;

	public static String SbmNewTaskWizardPage_Description;

	public static String SbmNewTaskWizardPage_Failure_updating_repo_config;

	public static String SbmNewTaskWizardPage_New_task_page_title;

	public static String SbmNewTaskWizardPage_Refresh_config;

	public static String SbmNewTaskWizardPage_Updating_configuration;

	public static String SbmRepositoryQueryPage_Reports;

	public static String SbmRepositoryQueryPage_SBM_title;

	public static String SbmRepositoryQueryPage_Select_query;

	public static String SbmRepositoryQueryPage_Solutions;

	public static String SbmRepositoryQueryPage_Stored_queries;

	public static String SBMRepositorySettingsPage_Description;

	public static String SBMRepositorySettingsPage_Title;

	public static String SBMRepositorySettingsPage_ValidatingCredentials;

	public static String SbmRepositoryQueryWizard_ValidatingQuery;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class is only a holder for static fields and is never instantiated.
	 */
	private Messages() {
	}
}
