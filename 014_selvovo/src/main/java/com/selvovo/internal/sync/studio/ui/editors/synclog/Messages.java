/*
 * Holds the localized strings used by the sync log editor classes. NLS.initializeMessages in the
 * static block fills each public static String field, on first class load, from the messages
 * bundle entry whose key matches the field name. Code reads the fields directly, so renaming a
 * field means renaming its bundle key too.
 */
package com.selvovo.internal.sync.studio.ui.editors.synclog;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.editors.synclog.messages"; //$NON-NLS-1$

	public static String SyncLogEditorPart_Copy_to_clipboard;

	public static String SyncLogEditorPart_Empty_database;

	public static String SyncLogEditorPart_Error_refresh_header;

	public static String SyncLogEditorPart_Error_timestamps;

	public static String SyncLogEditor_Error_title;

	public static String SyncLogEditorPart_Next_Log;

	public static String SyncLogEditorPart_Previous_Log;

	public static String SyncLogEditorPart_Query_database_fail;

	public static String SyncLogEditorPart_Refresh_job;

	public static String SyncLogEditorPart_Refreshing_sync_log;

	public static String SyncLogEditorPart_Timestamp_Combo_tooltip;

	public static String SyncLogEditorPart_Title_X;

	public static String SyncLogEditorPart_Update_UI_job;

	public static String SyncLogEditorInput_No_proxy;

	public static String SyncLogEditorInput_Tooltip;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
