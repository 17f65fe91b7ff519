/*
 * Localised UI strings loaded through NLS. The static initializer fills each public static String
 * field from the messages properties file in this package, matching each field name to a key of
 * the same name. A field whose key is missing gets a placeholder message instead of staying null.
 * So renaming a field means renaming its key in every properties file too.
 */
package com.selvovo.internal.sync.studio.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties file, without the .properties extension; NLS looks up locale
	 * variants such as messages_de from it.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.messages"; //$NON-NLS-1$
	public static String ServerCoolBarActionExtensionReader_Could_not_load;
	/**
	 * Names ending in X hold text that callers complete, either through NLS.bind or by appending
	 * text, as the extension readers do.
	 */
	public static String ServerCoolBarActionExtensionReader_Could_not_load_X;
	public static String ServerCoolBarActionExtensionReader_Invalid_path_X;
	public static String ServerWebUIActionExtensionReader_Could_not_load;
	public static String ServerWebUIActionExtensionReader_Could_not_load_X;
	public static String SyncSchemaUiUtil_Tasktop_sync;
	public static String SyncSchemaUiUtil_There_was_an_error_while_generating_schema;
	public static String SyncSchemaUiUtil_This_repository_does_not_support_generating_schemas;
	public static String SyncSchemaUiUtil_You_must_have_one_task;
	public static String SyncServerCoolbarManager_ErrorDialogTitle;
	public static String SyncUiUtils_Changes_And_Editor;
	public static String SyncUiUtils_Changes_have_not_been_made_X;
	public static String SyncUiUtils_Configuration_File_Broken;
	public static String SyncUiUtils_Error_Updating;
	public static String SyncUiUtils_MigratingDatabase;
	public static String SyncUiUtils_MigratingDatabaseError;
	public static String SyncUiUtils_MigratingDatabaseMessage;
	public static String SyncUiUtils_MigratingDatabaseTitle;
	public static String SyncUiUtils_NewProxy;
	public static String SyncUiUtils_Plural_it;
	public static String SyncUiUtils_Plural_them;
	public static String SyncUiUtils_PromptBrokenConfig;
	public static String SyncUiUtils_SecureStorageError;
	public static String SyncUiUtils_Unsaved_file;
	public static String SyncUiUtils_Unsaved_files;
	public static String TasktopSyncCustomization_Enterprise;
	public static String TasktopSyncServerUiPlugin_Could_Not_Open_Sync_Editor;
	public static String TasktopSyncServerUiPlugin_ErrorStartingWebContainer;
	public static String TasktopSyncServerUiPlugin_Initializing_Tasktop_Sync;
	public static String TasktopSyncServerUiPlugin_StartingWebContainer;
	public static String TasktopSyncServerUiPlugin_Tasktop_Sync_Dashboard;
	public static String SyncSchemaUiUtil_Refresh_schema_dialog_question;
	public static String TasktopSyncServerUiPlugin_Error_Creating_Desc;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class has no instances; only its static fields are used.
	 */
	private Messages() {
	}
}
