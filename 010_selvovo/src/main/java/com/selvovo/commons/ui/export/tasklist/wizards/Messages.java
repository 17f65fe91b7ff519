/*
 * Supplies the wizard pages' user-visible strings from a properties bundle. When the class first
 * loads, its static initializer has NLS fill every public static String field below with the
 * bundle entry whose key equals the field's name; the pages then read the fields directly, for
 * example as the Browse button text or the export page's warning messages.
 */
package com.selvovo.commons.ui.export.tasklist.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * Class for i18n
 * 
 */
class Messages extends NLS {

	/**
	 * Base name of the bundle that NLS looks up, a messages properties file in this package.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.commons.ui.export.tasklist.wizards.messages";

	/**
	 * NLS assigns these by reflection, so each must stay public static and non-final, and each
	 * name must match a key in the bundle or the field will not get its text.
	 */
	public static String TasklistSetupExportWizard_Do_you_want_to_overwrite_it;
	public static String TasklistSetupImportWizard_Import;
	public static String TasklistSetupImportWizard_query_X_requires_username_for_repo_Y;
	public static String TasklistSetupExportWizard_The_selected_file_already_exists;
	public static String TasklistSetupExportWizard_Task_List_Setup_Export;
	public static String TasklistSetupExportWizard_Could_not_write;
	public static String TasklistSetupExportWizard_Failed_to_export_task_list_setup;
	public static String TasklistSetupExportWizard_Export;
	public static String TasklistSetupExportWizard_Unable_to_terminate_output_stream_to_applications_file;
	public static String TasklistSetupExportWizard_Could_not_create;
	public static String TasklistSetupImportWizardPage_Reading_task_list_setup_file_successful_but;
	public static String TasklistSetupImportWizardPage_Failed_to_import_task_list_setup;
	public static String TasklistSetupImportWizardPage_Import_Task_List_Setup;
	public static String TasklistSetupImportWizardPage_No_task_list_setup_information_found;
	public static String TasklistSetupImportWizardPage_Could_not_read_file;
	public static String TasklistSetupImportWizardPage_File_not_found;
	public static String TasklistSetupImportWizardPage_Import_from;
	public static String TasklistSetupImportWizardPage_Failed_to_import_task_list_setup_;
	public static String TasklistSetupImportWizardPage__could_not_be_found;
	public static String TasklistSetupImportWizardPage_Select_a_task_list_setup_file_to_import;
	public static String TasklistSetupImportWizardPage_Reading_task_list_setup_from_file;
	public static String TasklistSetupImportWizardPage_Select_the_repositories_and_queries_you_want_to_import;
	public static String AbstractTasklistSetupWizardPage_Browse;
	public static String TasklistExportWizardPage_Select_repositories_and_queries_to_export;
	public static String TasklistExportWizardPage_Select_the_repositories_and_to_export;
	public static String TasklistExportWizardPage_Select_at_least_one_repository_or_query_for_exporting;
	public static String TasklistExportWizardPage_Provide_a_file_to_export_the_task_list_setup_to;
	public static String TasklistExportWizardPage_Export_Task_List_Setup;
	public static String TasklistExportWizardPage_Export_to;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; it only holds static fields.
	 */
	private Messages() {
	}
}
