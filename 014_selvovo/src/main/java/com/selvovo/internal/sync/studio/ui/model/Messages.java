/*
 * Holds the localized UI strings for this package. NLS fills each public static String field from
 * the properties bundle named below, matching bundle keys to field names, and callers read the
 * fields directly, often formatting them with NLS.bind.
 */
package com.selvovo.internal.sync.studio.ui.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.model.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	public static String NotificationNodeWrapper_Configure_notifications;

	public static String SyncModelUtil_No_task_repository;
	public static String SyncModelUtil_undefined;
	public static String SyncModelWrapper_Could_not_find_task_for;
	public static String SyncModelWrapper_Error_notifying_listener;
	public static String SyncModelWrapper_Notifying_sync_model_changes;
	public static String SyncModelWrapper_RebuildModel;

	public static String SyncModelWrapper_Root;

	public static String SyncModelWrapper_Unmapped_repositories;

	public static String SyncModelWrapper_Templates;

	public static String SyncUnusedQueriesWrapper_Label;
}
