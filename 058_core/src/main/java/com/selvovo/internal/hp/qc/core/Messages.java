/*
 * Holds the message texts of the core package as public static strings, filled by the Eclipse NLS
 * mechanism from the properties bundle named in BUNDLE_NAME. Each field receives the value of the
 * bundle key with exactly its name, so a field and its key must be renamed together. Names ending
 * in X, Y, 0 or 1 mark texts with placeholders that callers fill through NLS.bind, for example the
 * upload text, which is bound with a file name and a task key.
 */
package com.selvovo.internal.hp.qc.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolved like a resource bundle base name, so the texts live in messages.properties in this
	 * package, with locale variants beside it.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.core.messages"; //$NON-NLS-1$
	public static String IDECustomizationUtil_Problem_reading_default_customization;
	public static String QCAttachmentHandler_could_not_attach_file_name_blank;
	public static String QCAttachmentHandler_could_not_attach_invalid_file_name_0_cannot_contain_chars_1;
	public static String QCAttachmentHandler_Uploading_attachment_X_to_Y;
	public static String QCClientFactoryExtensionReader_Unable_to_create_X_no_id;
	public static String QCClientFactoryExtensionReader_Unable_to_create_X_unknown;
	public static String QCClientFactoryExtensionReader_Unable_to_create_X_wrong_type;
	public static String QCRepositoryConnectorAdapter_Kind_attribute_not_present_Error;
	public static String QCRepositoryConnectorAdapter_Task_key_hint;
	public static String QCRepositoryConnectorAdapter_Unsupported_kind_Error;
	public static String QcAuthenticationService_QC_login_failed;
	public static String QcItemCreator_0_is_required;
	public static String QcItemCreator_existing_comments_;
	public static String QcItemCreator_Unable_to_add_new_comment_existing_comments_modified;
	public static String QcItemCreator_failed_to_submit_0_is_invalid_requirement_folder;
	public static String QcItemCreator_invalid_comments_only_one_new_comment_allowed_provided_comment_would_split;
	public static String QcItemCreator_new_comments_;
	public static String QcItemCreator_Unable_determine_task_kind_for_new_task;
	public static String QcItemCreator_missing_required_attribute;
	public static String QCTaskDataHandler_Creation_not_supported_for_kind_X;
	public static String QCTaskDataHandler_New_Task;
	public static String QCTaskDataHandler_retrieving_tasks;
	public static String QCTaskDataHandler_Submitting_Task_X;
	public static String QCTaskDataHandler_Unable_to_update_or_create;
	public static String TasktopQCCorePlugin_Error_shutting_down_hp_connector;
	public static String TasktopQCCorePlugin_Problem_stopping_factory_x;
	public static String TasktopQCCorePlugin_Shutting_down_hp_connector;
	public static String TasktopQCRepositoryConnector_HP_ALM_Quality_Center_and_Agile_Manager;
	public static String TasktopQCRepositoryConnector_HP_ALM_Agile_Manager;
	public static String TasktopQCRepositoryConnector_Invalid_task_id;
	public static String TasktopQCRepositoryConnector_Retrieving_task_data;
	public static String TasktopQCRepositoryConnector_Unable_to_get_task_data;
	public static String TasktopQCRepositoryConnector_Updating_configuration;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class is never instantiated; it serves only as a holder for the static fields.
	 */
	private Messages() {
	}
}
