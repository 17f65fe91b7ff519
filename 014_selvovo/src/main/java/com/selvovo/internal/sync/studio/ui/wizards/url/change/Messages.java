/*
 * Loads localized text for the repository URL change wizard pages from a properties bundle when
 * the class is first used. NLS assigns each public static String field the bundle entry whose key
 * equals the field name. Grouping by name prefix ties each string to the page or wizard class
 * named in that prefix. To rename, add or remove a field, the matching key in the properties file
 * must change with it, or that text will not be loaded.
 */
package com.selvovo.internal.sync.studio.ui.wizards.url.change;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The base name that NLS resolves to the properties file on the class path of this bundle.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.wizards.url.change.messages"; //$NON-NLS-1$

	/**
	 * The InfoPage prefix matches the strings that SyncChangeRepositoryUrlInfoPage reads for its
	 * prerequisite checklist and backup notice.
	 */
	public static String SyncChangeRepositoryUrlInfoPage_Assistance_backup;
	public static String SyncChangeRepositoryUrlInfoPage_Backup_message;
	public static String SyncChangeRepositoryUrlInfoPage_Before_proceeding_prerequisites;
	public static String SyncChangeRepositoryUrlInfoPage_Config_is_valid;
	public static String SyncChangeRepositoryUrlInfoPage_Description;
	public static String SyncChangeRepositoryUrlInfoPage_Invalid_data_after_error;
	public static String SyncChangeRepositoryUrlInfoPage_Name;
	public static String SyncChangeRepositoryUrlInfoPage_Not_used_by_OSLC;
	public static String SyncChangeRepositoryUrlInfoPage_Synchronizer_is_stopped;
	public static String SyncChangeRepositoryUrlInfoPage_Title;
	public static String SyncChangeRepositoryUrlInfoPage_Web_service_is_stopped;
	/**
	 * The RefactorPage prefix groups the texts that show the old and new URL before the change
	 * runs.
	 */
	public static String SyncChangeRepositoryUrlRefactorPage_About_to_change_URL;
	public static String SyncChangeRepositoryUrlRefactorPage_Could_take_minutes_press_next;
	public static String SyncChangeRepositoryUrlRefactorPage_Description;
	public static String SyncChangeRepositoryUrlRefactorPage_From;
	public static String SyncChangeRepositoryUrlRefactorPage_Name;
	public static String SyncChangeRepositoryUrlRefactorPage_Title;
	public static String SyncChangeRepositoryUrlRefactorPage_To;
	public static String SyncChangeRepositoryUrlRefactorPage_Update_data;
	/**
	 * The ResultsPage prefix groups the texts that report each part of the change as success or
	 * error.
	 */
	public static String SyncChangeRepositoryUrlResultsPage_Configuration_updated;
	public static String SyncChangeRepositoryUrlResultsPage_Description;
	public static String SyncChangeRepositoryUrlResultsPage_Name;
	public static String SyncChangeRepositoryUrlResultsPage_Offline_cache_updated;
	public static String SyncChangeRepositoryUrlResultsPage_Operation_error;
	public static String SyncChangeRepositoryUrlResultsPage_Operation_success;
	public static String SyncChangeRepositoryUrlResultsPage_Restore_workspace;
	public static String SyncChangeRepositoryUrlResultsPage_Schemas_re_generated;
	public static String SyncChangeRepositoryUrlResultsPage_Title;
	public static String SyncChangeRepositoryUrlResultsPage_Working_state_updated;
	/**
	 * Wizard-level strings for the window title and the settings page description.
	 */
	public static String SyncChangeRepositoryUrlWizard_Settings_page_description;
	public static String SyncChangeRepositoryUrlWizard_Window_title;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances. Access goes only through the static fields.
	 */
	private Messages() {
	}
}
