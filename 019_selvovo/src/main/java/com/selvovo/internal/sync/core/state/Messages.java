/*
 * Holds the localized message templates used by the sync state classes. The static initializer has
 * NLS fill each public static String field from the message bundle named by BUNDLE_NAME, pairing
 * field names with keys. Templates with X, Y or Z placeholders are later filled through NLS.bind.
 */
package com.selvovo.internal.sync.core.state;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS treats this as a base name and loads the matching properties file from this package.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.state.messages"; //$NON-NLS-1$
	public static String CommentStateUpdateState_Failed_To_Retrieve_Submitted_Comments_Proxy;
	public static String CommentStateUpdateState_Failed_To_Retrieve_Submitted_Comments_Source;
	public static String IncomingState_Starting_Processing_Of_X;
	public static String PostSynchronizationState_Max_Synchronization_Count_X_reached;
	public static String RefreshProxyState_Missing_proxy_task;
	public static String RefreshProxyState_Using_Proxy_X_to_Y;
	public static String SyncContextDataStore_SyncContext_In_pending_queue_that_isnt_pending;
	public static String SyncState_Could_not_find_Task_Data_for_X;
	public static String SyncState_Synchronization_Has_Reached_Maximum_Pending_Retries_X;
	public static String SyncState_X_to_Y_in_Z;
	public static String UpdateProxyState_Could_not_get_proxy_URL;
	public static String UpdateSourceState_Could_not_find_sync_strategy_for_X_to_Y;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class only serves as a holder for static fields.
	 */
	private Messages() {
	}
}
