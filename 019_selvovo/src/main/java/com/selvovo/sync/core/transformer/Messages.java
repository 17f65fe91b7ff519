/*
 * Holds the texts used by the configuration transformers, such as their descriptions and the
 * updater's success and error messages. Each public static String field is filled in by NLS when
 * the class is loaded, from the resource bundle named by BUNDLE_NAME. Callers only read the
 * fields, for example Messages.OneWaySyncTransformer__Description.
 */
package com.selvovo.sync.core.transformer;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties bundle that NLS.initializeMessages reads. It must match the
	 * bundle's package path and file name, or the fields will not get their texts.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.sync.core.transformer.messages"; //$NON-NLS-1$

	/**
	 * NLS assigns each field the bundle entry whose key is exactly the field name. Renaming a
	 * field therefore also means renaming its key in the messages properties.
	 */
	public static String AbstractConfigurationUpdater_Error;

	public static String AbstractConfigurationUpdater_Success;

	public static String AbstractTransformer_Transformation_Applied;

	public static String AbstractTransformer_Transformation_Not_Needed;

	public static String AttachmentMappingTransformer_description;

	public static String ConvertJiraProxyPropertyTransformer_Description;

	public static String FilterBeforeTransformer_Description;

	public static String LogLevelRemovalTransformer_Description;

	public static String OneWaySyncTransformer__Description;

	public static String RemoveCreateStrategyTransformer_Remove_create_strategy;

	public static String RemoveJiraCustomFieldPropertyTransformer_Description;

	public static String RenameQueriesTransformer_Description;

	public static String RenameSyncConnectorIdTransformer_RenameSyncConnectorId;

	public static String RetryFailedTransformer_Description;

	public static String SyncConfigVersion_Invalid_Format;

	public static String SyncConfigVersion_Invalid_Numbers;

	public static String SynchronizerUpdater_Error_Updating_Synchronizer_xml;

	public static String TaskMappingIdAndDisplayNameTransformer_DefaultDisplayNamePrefix;

	public static String TaskMappingIdAndDisplayNameTransformer_Description;

	public static String RemoveMissingProxyPolicyTransformer_Description;

	public static String RemoveSyncConnectorKindTransformer_RemoveSyncConnectorKind;

	public static String RemoveDefaultCommentUserTransformer_Remove_default_comment_user;

	public static String RemoveDuplicatedEmailAddressesTransformer_Description;

	public static String UpdateRtcQcHtmlCastersTransformer_Description;
	/**
	 * These fields are filled the same way, and their spellings must match the bundle keys
	 * character for character, including underscores and plural endings.
	 */
	public static String TaskMappingTemplatesTransformer_Descriptions;
	public static String CreateFirstClassScopeElementsTransformer_Description;
	public static String ProxyStorageTransformer_UpdateProxyStorage_Description;
	public static String RenameFieldNameToIdTransformer_Description;
	public static String ReorderAttachmentMappingTransformer_Description;

	public static String AddMailJobTransformer_Description;
	
	/**
	 * Returned by MergeScopeFromTemplateTransformer.getDescription.
	 */
	public static String MergeScopeFromTemplateTransformer_description;
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class only serves as a holder of static fields that NLS fills in.
	 */
	private Messages() {
	}
}
