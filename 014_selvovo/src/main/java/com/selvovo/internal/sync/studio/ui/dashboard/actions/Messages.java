/*
 * Holds the localized strings for the dashboard actions as public static fields that Eclipse NLS
 * fills when the class loads. The static initializer binds each field to the key of the same name
 * in the bundle named by BUNDLE_NAME. Strings with placeholders such as {0} are formatted where
 * they are used, through NLS.bind. The private constructor keeps the class from being
 * instantiated, since it only carries static values.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this base name to a messages.properties file in this package, plus
	 * locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.dashboard.actions.messages"; //$NON-NLS-1$
	/**
	 * Each field name must match a bundle key exactly; renaming a field without renaming its key
	 * breaks the lookup for that string.
	 */
	public static String ForceSynchronizeAction_Cannot_sync;
	public static String ForceSynchronizeAction_Marking_for_sync;
	public static String ForceSynchronizeAction_Synchronize;
	public static String ForceSynchronizeAction_Tasktop_Sync;
	public static String ForceSynchronizeAction_Unknown;
	public static String OpenDashboardSyncLogAction_Error;
	public static String OpenDashboardSyncLogAction_ErrorNoTask;
	public static String OpenDashboardSyncLogAction_Open;
	public static String OpenSyncContextTaskDataEditorAction_Open;
	public static String OpenSyncContextTaskDataEditorAction_Open_source_data;
	public static String OpenSyncContextTaskDataEditorAction_Open_target_data;
	public static String OpenSyncContextTaskDataEditorAction_Error_no_task;
	public static String OpenSyncHelpAction_Help;
	public static String OpenSyncHelpAction_Open_Tasktop_sync_help;
	public static String OpenSyncPreferencesAction_Open_sync_preferences_tooltip;
	public static String OpenSyncPreferencesAction_Preferences;
	public static String OpenTaskMappingFromErrorQueueAction_Open_task_mapping;
	public static String OpenTaskMappingFromErrorQueueAction_Task_mapping_does_not_exist;
	public static String SendStatsAction_Forced;
	public static String SendStatsAction_Send_statistics_email;
	public static String SendStatsAction_Sending_stats_email;
	public static String SendStatsAction_Statistics_sent_to_X;
	public static String SendStatsAction_TasktopSync;
	public static String SendStatsAction_Unable_to_send_mail;
	public static String SendStatsAction_Unable_to_send_mail_no_server_configured;
	public static String SendStatsAction_Unable_to_send_mail_see_error_log;

	public static String SyncMappingFiltersAction_All_errors;

	public static String SyncMappingFiltersAction_Filter_by_mapping;

	public static String EmailSender_No_addresses_configured_stats;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class serves only as a holder of static strings.
	 */
	private Messages() {
	}
}
