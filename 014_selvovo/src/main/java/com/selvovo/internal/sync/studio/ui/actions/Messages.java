/*
 * Holds the localized strings used by the actions in this package. The static initializer calls
 * NLS.initializeMessages, which loads the bundle named by BUNDLE_NAME and assigns each public
 * static String field the value whose key equals the field name, so renaming a field means
 * renaming its key in the properties file as well. Values are filled in when the class is first
 * initialized, before any action reads them. The private constructor keeps the class from being
 * instantiated; it serves only as a holder of static fields.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved in this same package; NLS looks it up relative
	 * to the class loader of Messages.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.actions.messages"; //$NON-NLS-1$

	/**
	 * Field order carries no meaning, since NLS matches each field to its key by name, never by
	 * position.
	 */
	public static String ChangeLogLevelAction_Debugging_Options;

	/**
	 * Fields whose names end in X are patterns that take an argument through NLS.bind in place of
	 * {0}.
	 */
	public static String ChangeLogLevelAction_Set_logging_level_to_X;

	public static String ChangeLogLevelAction_Set_logging_level_to_X_Default;

	public static String ClearActiveQueueAction_Clear_active_queue;

	public static String ClearActiveQueueAction_Restart_sync;

	public static String ClearActiveQueueAction_TasktopSync;

	public static String ClearErrorQueueAction_Are_you_sure;

	public static String ClearErrorQueueAction_Clear_error_queue;

	public static String ClearErrorQueueAction_TasktopSync;

	public static String DeleteAction_Are_you_sure_tasks;

	public static String DeleteAction_Are_you_sure_queries;

	public static String DeleteAction_Illegal_argument;

	public static String DeleteAction_Tasktop_Sync;

	public static String DeleteAction_Title;

	/**
	 * Reading any of these before class initialization is impossible, because the static
	 * initializer runs first.
	 */
	public static String MarkForSyncAction_MarkSync;

	public static String MarkAllForSyncAction_MarkSync;

	public static String OpenOSLCFacadePropertiesAction_Configure;

	public static String OpenOSLCFacadePropertiesAction_Configure_oslc;

	public static String OpenOSLCFacadePropertiesAction_Open_OSLC_Facade;

	public static String OpenOSLCFacadePropertiesAction_Open_OSLC_Facade_X;

	public static String OpenOSLCFacadePropertiesAction_Running;

	/**
	 * Bound with the absolute path of the file by OpenPersonMappingXmlFileAction in the warning it
	 * shows when the file cannot be opened.
	 */
	public static String OpenPersonMappingXmlFileAction_MissingFile;

	/**
	 * Confirmation question that OpenQuickStartWizardAction asks when mappings already exist;
	 * answering no stops the wizard from opening.
	 */
	public static String OpenQuickStartWizardAction_Mappings_already_defined_backup;

	/**
	 * Label of OpenQuickStartWizardAction; the next field is its tooltip.
	 */
	public static String OpenQuickStartWizardAction_Open_tasktop_quick_start;

	public static String OpenQuickStartWizardAction_Open_tasktop_quick_start_wizard;

	public static String OpenQuickStartWizardAction_Tasktop_Sync;

	public static String OpenSyncElementAction_Nonexistent_Query;

	/**
	 * Bound with the label of the selected wrapper in the error dialog that OpenSyncElementAction
	 * shows.
	 */
	public static String OpenSyncElementAction_Nonexistent_Query_dialog_X;

	public static String OpenSyncElementAction_Open;

	/**
	 * Message and title of the information dialog OpenSyncElementAction shows for the unused
	 * queries node.
	 */
	public static String OpenSyncElementAction_Unused_Queries_dialog_message;

	public static String OpenSyncElementAction_Unused_Queries_dialog_title;

	/**
	 * Used by OpenSyncLogEditorAction as both its label and its tooltip.
	 */
	public static String OpenSyncLogEditorAction_Open;

	public static String OpenSyncMappingAction_Cannot_open_mappings_editor;

	public static String OpenSyncMappingAction_Open_Sync_Mapping;

	public static String OpenSynchronizerXmlAction_Open_sync_xml;

	/**
	 * Also reused as the dialog title by OpenPersonMappingXmlFileAction for both its error and its
	 * warning.
	 */
	public static String OpenSynchronizerXmlAction_TasktopSync;

	public static String OpenSynchronizerXmlAction_Unable_to_find_sync_xml;

	public static String OpenTaskDataEditorAction_Error_no_task;

	public static String OpenTaskDataEditorAction_Error_opening_editor;

	public static String OpenTaskDataEditorAction_Open;

	public static String OpenWebPropertiesAction_open_web_properties;

	public static String OpenWorkingDirectoryAction_Open_working_directory;

	public static String OpenWorkingDirectoryAction_TasktopSync;

	public static String OpenWorkingDirectoryAction_Unable_to_open_folder_on_disk;

	public static String PauseServerAction_Pause;

	public static String PauseServerAction_Pausing_or_resuming_server;

	public static String PauseServerAction_Resume;

	public static String RestartServerAction_Restart;

	public static String RestartServerAction_Restarting_server;

	public static String RestartServerAction_Synchronizer_not_configured;

	public static String RestartServerAction_TasktopSync;

	public static String StartServerAction_Start;

	public static String StartServerAction_Starting_server;

	public static String StartServerAction_Synchronizer_not_configured;

	public static String StartServerAction_TasktopSync;

	public static String StopServerAction_Stop;

	public static String StopServerAction_Stopping_server;

	public static String ClearActiveQueueAction_Are_you_sure_you_want_to_clear_active_queue;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
