/*
 * Holds localized strings for the dashboard parts: at class load, NLS fills each public static
 * String field from the messages bundle named below, using the field's own name as the key.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The bundle path points at a messages properties file in this package; if the path or a key
	 * does not match, NLS leaves a missing-message placeholder in the field instead of the text.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.dashboard.parts.messages"; //$NON-NLS-1$
	/**
	 * Field names must match bundle keys exactly, so renaming a field means renaming its key in
	 * every properties file of the bundle.
	 */
	public static String MappingLabelControlContribution_All_errors;
	public static String TasktopSyncErrorsPart_RefreshJob;
	public static String TasktopSyncActivityPart_Find_active_synchronizations;
	public static String TasktopSyncActivityPart_RefreshJob;
	public static String TasktopSyncActionsPart_Run_queries;
	public static String TasktopSyncActivityPart_State;
	public static String TasktopSyncActivityPart_Sync_activity_monitor;
	public static String TasktopSyncActivityPart_Task;
	public static String TasktopSyncErrorsPart_Are_you_sure_clear_selected;
	public static String TasktopSyncErrorsPart_Clear_selected_errors;
	public static String TasktopSyncErrorsPart_Find_errors;
	public static String TasktopSyncErrorsPart_Mapping_name;
	public static String TasktopSyncErrorsPart_Message;
	public static String TasktopSyncErrorsPart_Source;
	public static String TasktopSyncErrorsPart_title;
	public static String TasktopSyncErrorsPart_Target;
	public static String TasktopSyncErrorsPart_Tasktop_Sync;
	public static String TasktopSyncStatsPart_Average_time_in_queue;
	public static String TasktopSyncStatsPart_AvgConnectorCall;
	public static String TasktopSyncStatsPart_AvgPending;
	public static String TasktopSyncStatsPart_avg_sync_time;
	public static String TasktopSyncStatsPart_Conflicts_in_24;
	public static String TasktopSyncStatsPart_Conflicts_since_startup;
	public static String TasktopSyncStatsPart_Items_synced_in_24;
	public static String TasktopSyncStatsPart_Refresh_stats;
	public static String TasktopSyncStatsPart_Sync_stats;
	public static String TasktopSyncStatsPart_Uptime;
	public static String TasktopSyncStatsPart_X_seconds;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor: the class is only a static holder and is never instantiated.
	 */
	private Messages() {
	}
}
