/*
 * Exposes localized message strings for sync configuration validation and strategy errors. A
 * static initializer asks Eclipse NLS to load the bundle named by BUNDLE_NAME and assign each
 * public static String field from the key with the same name. Callers read the fields directly and
 * pass them to NLS.bind when a message has placeholders.
 */
package com.selvovo.sync.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved on the class path by NLS.initializeMessages.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.sync.core.messages";
	/**
	 * These fields must stay public, static and non-final so NLS can assign them reflectively by
	 * matching each field name to a bundle key. This one is thrown as an ERR_CONFIGURATION
	 * SyncException when more than one strategy matches a task.
	 */
	public static String TaskSyncModel_Found_Multiple_TaskSyncStrategy_Matches;
	/**
	 * Bound with the highest supported config version as argument {0}.
	 */
	public static String TaskSyncModelMetadata_Configuration_Invalid;
	public static String TaskSyncModelMetadata_Configuration_Out_Of_Date;
	/**
	 * Issued as a WARNING when proxy association repair is off.
	 */
	public static String TaskSyncModelMetadata_Disable_Proxy_Association_Warning;
	public static String TaskSyncStrategyMetadata_AttributeProxyStore;
	public static String TaskSyncStrategyMetadata_Cannot_use_limited_scope_and_queries;
	public static String TaskSyncStrategyMetadata_Cannot_synchronize_comments;
	public static String TaskSyncStrategyMetadata_DatabaseProxyStore;
	public static String TaskSyncStrategyMetadata_DatabaseStoreWarning;
	public static String TaskSyncStrategyMetadata_Expected_other_comment_type;
	public static String TaskSyncStrategyMetadata_Expected_no_comment_type;
	public static String TaskSyncStrategy_Incoming_attachments_should_be_false;
	public static String TaskSyncStrategy_Incoming_time_worked_should_be_false;
	public static String TaskSyncStrategyMetadata_Incoming_comments_should_be_false;
	public static String TaskSyncStrategyMetadata_Must_specify_autoCommentUser;
	public static String TaskSyncStrategyMetadata_Must_specify_commentContentType;
	public static String TaskSyncStrategyMetadata_Must_specify_id;
	public static String TaskSyncStrategyMetadata_Must_specify_proxyCreationTrigger;
	public static String TaskSyncStrategyMetadata_Must_specify_URL;
	public static String TaskSyncStrategyMetadata_MustSpecifyProxyStorageAttribute;
	public static String TaskSyncStrategyMetadata_MustSpecifyProxyStore;
	public static String TaskSyncStrategyMetadata_ShouldNotSpecifyProxyStorageAttribute;
	public static String TaskSyncStrategyMetadata_ShouldNotSpecifyProxyStorageAttributeSparseFlag;
	public static String TaskSyncStrategyMetadata_Store_Not_Supported;
	public static String TaskSyncStrategyMetadata_Query_defined_multiple_times;
	public static String TaskSyncStrategyMetadata_Query_interval_less_than_zero;
	public static String TaskSyncStrategyMetadata_Query_interval_invalid;
	public static String TaskSyncStrategyMetadata_Query_interval_missing;
	public static String TaskSyncStrategyMetadata_TaskRelationsProxyStore;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class serves only as a holder of static message fields.
	 */
	private Messages() {
	}
}
