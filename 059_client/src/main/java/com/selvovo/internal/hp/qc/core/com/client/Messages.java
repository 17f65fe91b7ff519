/*
 * Holds the localized strings for this package. The static initializer makes
 * NLS.initializeMessages read the bundle named by BUNDLE_NAME and assign to each public static
 * String field the value whose key equals the field name. Class initialization runs before any
 * field is first read, so callers always see loaded values. Strings with placeholders are filled
 * by NLS.bind at the call site.
 */
package com.selvovo.internal.hp.qc.core.com.client;

import org.eclipse.osgi.util.NLS;

/**
 * Messages resolved from messages.properties.
 */
public class Messages extends NLS {
    /**
     * Base name of the properties bundle; locale-specific variants of the same base name are
     * looked up by NLS.
     */
    private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.core.com.client.messages"; //$NON-NLS-1$
    /**
     * Field names must match keys in the bundle exactly. If a field is renamed without its key,
     * NLS fills it with a missing-message text instead of the real string.
     */
    public static String OTA10GetAttachmentHandler_attachment_with_id_0_not_found;
    public static String OTA10GetAttachmentHandler_Cached_at_0_but_reported_1;
    public static String OTA10GetAttachmentHandler_caching_attachment_locally;
    public static String OTA10GetAttachmentHandler_could_not_cache_attachment_0_because_file_exists_at_1;
    public static String OTA10GetAttachmentHandler_could_not_retrieve_0_information_for_1;
    public static String OTA10GetAttachmentHandler_Could_not_retrieve_attachment_information_for_attachment_invalid_ID_0_retrieved;
    public static String OTA10GetAttachmentHandler_Failed_to_cache_to_0_reported_success_but_does_not_exist;
    public static String OTA10GetAttachmentHandler_Failed_to_cache_to_0_reported_success_wrong_location_1;
    public static String OTA10GetAttachmentHandler_file_name;
    public static String OTA10GetAttachmentHandler_file_path;
    public static String OTA10GetAttachmentHandler_file_size;
    public static String OTA10GetAttachmentHandler_mod_date;
    public static String OTA10GetAttachmentHandler_Unable_to_retrieve_attachment_Invalid_attachment_ID_0;
    /**
     * Unlike most names here, this key has no descriptive suffix, so its text can only be learned
     * from the bundle.
     */
    public static String OTA10JavaClient_1;
    public static String OTA10JavaClient_Change_submitted_from_tasktop;
    public static String OTA10JavaClient_Downloading_cycles;
    public static String OTA10JavaClient_Downloading_favorite_filters_for_X;
    public static String OTA10JavaClient_Downloading_field_lists_for_X;
    public static String OTA10JavaClient_Downloading_fields_for_X;
    public static String OTA10JavaClient_Downloading_releases;
    public static String OTA10JavaClient_Downloading_Requirement_Types;
    public static String OTA10JavaClient_Error_creating_query_0_no_task_kind;
    public static String OTA10JavaClient_exception_completing_operation;
    public static String OTA10JavaClient_failed_update_kind_config_missing_req_types;
    public static String OTA10JavaClient_Failed_to_process_item_0_1;
    public static String OTA10JavaClient_Failed_updating_parent_X_to_Y;
    public static String OTA10JavaClient_Failed_Updating_X_Y;
    public static String OTA10JavaClient_Invalid_X_domain_or_project;
    public static String OTA10JavaClient_Locked;
    public static String OTA10JavaClient_No_configuration;
    public static String OTA10JavaClient_No_filters_defined;
    public static String OTA10JavaClient_Problem_deleting_item_X;
    public static String OTA10JavaClient_Problems_connecting_to_qc;
    public static String OTA10JavaClient_retrieving_attachment;
    public static String OTA10JavaClient_retrieving_task_X_of_Y_Z;
    public static String OTA10JavaClient_Retrieving_tasks;
    public static String OTA10JavaClient_There_are_too_many_items_recreate_query;
    public static String OTA10JavaClient_Unable_find_task_X;
    public static String OTA10JavaClient_Unable_read_customization;
    public static String OTA10JavaClient_Unable_to_check_in_requirement;
    public static String OTA10JavaClient_Unable_to_check_out_requirement;
    public static String OTA10JavaClient_Unable_to_checkin_test;
    public static String OTA10JavaClient_Unable_to_checkout_test;
    public static String OTA10JavaClient_Unable_to_connect_X;
    public static String OTA10JavaClient_Unable_to_connect_X_url;
    public static String OTA10JavaClient_Unable_to_connect_X_password;
    public static String OTA10JavaClient_Unable_to_create_attachment_X_for_task_Y;
    public static String OTA10JavaClient_Unable_to_create_new_X;
    public static String OTA10JavaClient_Unable_to_download_attachment;
    public static String OTA10JavaClient_Unable_to_find_favorite_for_X;
    public static String OTA10JavaClient_unable_to_checkin_requirement;
    public static String OTA10JavaClient_unable_to_create_filter_for_X;
    public static String OTA10JavaClient_unable_to_get_attachment_0_file_length_changed_from_1_to_two_still_uploading;
    public static String OTA10JavaClient_unable_to_get_attachment_attachment_0_on_task_1_not_found;
    public static String OTA10JavaClient_unable_to_get_attachment_attachment_id_0_invalid;
    public static String OTA10JavaClient_unable_to_get_attachment_file_changed;
    public static String OTA10JavaClient_unable_to_get_attachment_file_name_changed_from_0_to_1;
    public static String OTA10JavaClient_unable_to_get_attachment_task_id_0_invalid;
    public static String OTA10JavaClient_unknown;
    public static String OTA10JavaClient_unknown_cycle;
    public static String OTA10JavaClient_unknown_release;
    public static String OTA10JavaClient_updating_config_for_kind_X;
    public static String OTA10JavaClient_updating_repo_config;
    public static String OTA10JavaClient_Unable_to_get_attachments;
    public static String OTA10JavaClient_Unable_to_get_item;
    public static String OTA10JavaClient_Unable_to_get_items;
    public static String OTA10JavaClient_Unable_to_post_attachment_cannot_get_attach_factory;
    public static String OTA10JavaClient_Unable_to_post_attachment_cannot_get_task;
    public static String OTA10JavaClient_Unable_to_post_attachment_X_to_task_Y;
    public static String OTA10JavaClient_Unable_to_post_new_X;
    public static String OTA10JavaClient_Unable_to_refresh_item;
    public static String OTA10JavaClient_Unable_to_refresh_task_X;
    public static String OTA10JavaClient_Unable_to_set_cross_for_X_to_Y;
    public static String OTA10JavaClient_Unable_to_set_cycle_value_for_X;
    public static String OTA10JavaClient_Unable_to_set_filter_for_X_to_Y;
    public static String OTA10JavaClient_Unable_to_set_release_value_for_X;
    public static String OTA10JavaClient_Unable_to_submit_changes_null_value;
    public static String OTA10JavaClient_Unable_to_undo_requirement_checkout;
    public static String OTA10JavaClient_Unable_to_undo_test_checkout;
    public static String OTA10JavaClient_Unknown_error_during_getItem_call;
    public static String OTA10JavaClient_Unknown_error_during_getItems_call;
    public static String OTA10JavaClient_Unknown_error_during_updateItem_call;
    public static String OTA10JavaClient_Unknown_id_field;
    public static String OTA10JavaClient_Updating_configuration;
    public static String OTA11JavaClient_Unable_to_retrieve_IDE_Customization;
    public static String OTA11JavaClient_Unable_to_retrieve_workflow;
    /**
     * Keys are grouped by the prefix before the first underscore; the fields are in no global
     * order, so a new key can be added anywhere.
     */
    public static String RMIClientUtil_Not_a_valid_port_number;
    public static String RMIClientUtil_Problem_starting_QC_RMI_Server;
    public static String RMIClientUtil_Problem_starting_QC_RMI_Server_waited_20_sec;
    public static String RMIClientUtil_Starting_Remote_QC_Client;
    public static String RMIClientUtil_Stopping_Remote_QC_Client;
    public static String RMIClientUtil_Unable_to_restart_perm_shutdown;
    public static String RMIClientUtil_Unable_to_start_QC_RMI_Server;
    public static String RMIClientUtil_Unable_to_start_registry;
    public static String RmiOTAClient_Could_not_parse_XY_ignoring;
    public static String RmiOTAClient_Reached_QC_client_calls_limit_of_X;
    public static String RmiOTAClient_Remote_QC_client_will_restart_after_every_X_calls;
    public static String RMIUtil_Unable_to_stop_RMI_server;
    public static String SingleThreadedRemoteOperation_Remote_QC_Client_stopped_due_to_exception;
    /**
     * This group is used by AbstractSingleThreadedNativeClient, which logs this text when a
     * QCException that does not ask for a reset is retried.
     */
    public static String AbstractSingleThreadedNativeClient_Error_in_QC_client;
    /**
     * Bound with MAX_GLOBAL_CONSECUTIVE_CLIENT_RESET, 100, as its single argument when the global
     * reset limit refuses a call.
     */
    public static String AbstractSingleThreadedNativeClient_Failed_to_start_remote_client_disabling;
    /**
     * Used both as the logged cause and as the OperationCanceledException message when the
     * shutdown grace period runs out.
     */
    public static String AbstractSingleThreadedNativeClient_Forced_shutdown;
    public static String AbstractSingleThreadedNativeClient_Error_in_QC_client_resetting;
    /**
     * Bound with MAX_CLIENT_RESET, 4, when a call gives up after repeated resets.
     */
    public static String AbstractSingleThreadedNativeClient_Unable_to_perform_operation_restarted_X_times;
    public static String AbstractSingleThreadedNativeClient_Unable_to_start_new_jobs_during_shutdown;
    /**
     * Bound with 20, the wait in seconds, both after cancellation and after a forced shutdown.
     */
    public static String AbstractSingleThreadedNativeClient_Waited_X_sec_for_operation_to_complete;
    /**
     * Shown as a monitor subtask while waiting for the shared lock, and replaced by an empty
     * subtask once the lock is acquired.
     */
    public static String AbstractSingleThreadedNativeClient_Waiting_for_pending_operations;
    /**
     * Bound by NativeClientFactory with the subscription validation message as its one argument.
     */
    public static String NativeClientFactory_HP_ALI_Dev_supports_only_ALM_11_Tasktop_Dev_required_X;
    public static String QCClient_Please_enter_username_and_password;
    public static String QCClient_Server_url_incorrect;
    public static String QCClient_Unable_to_get_server_version_Check_Addin;
    public static String QCClient_Unable_to_connect_check_project;
    public static String QCClient_Unable_to_connect_X_unknown_reason;
    public static String QCClient_Unable_to_disconnect;
    public static String QCClient_Unable_to_login_check_url_and_password;
    public static String QcOtaClient_attachment_filename_0_is_1_too_long;
    public static String QcOtaClient_Attachment_upload_failed_Could_not_create_temporary_local_file_0;
    public static String QcOtaClient_Attachment_upload_temporary_file_already_exists;
    public static String QcOtaClient_Caching_file_locally_for_attachment_upload;
    public static String QcOtaClient_Cannot_create_QC_OTA_client_for_version_0;
    public static String QcOtaClient_Error_creating_connection;
    public static String QcOtaClient_Error_creating_temporary_file_for_attachment_upload;
    public static String QcOtaClient_Error_getting_provisioning_information;
    public static String QcOtaClient_Failed_to_close_stream_on_attachment_0;
    public static String QcOtaClient_Failed_to_delete_temp_file_0;
    public static String QcOtaClient_posting_attachment;
    public static String QcOtaClient_Problem_cancelling_running_ota;
    public static String QcOtaClient_querying;
    public static String QcOtaClient_Reconnecting_to_OTA_client_to_ensure_cache_is_refreshed;
    public static String QcOtaClient_Retrieving_projects_and_domains;
    public static String QcOtaClient_X_selected_but_server_is_Y;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is never instantiated; all content lives in static fields.
     */
    private Messages() {
    }
}
