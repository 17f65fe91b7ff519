/*
 * Holds the localized texts for the ALM REST client as public static String fields. The class's
 * static initializer fills these fields from the properties bundle when the class is first loaded.
 * Each field gets the value whose key matches the field name exactly. Texts whose names end in X,
 * Y or 0 are used as NLS.bind patterns. For example, ALMResponseVerifier binds one with the HTTP
 * code and request path. Callers only read the fields; the class is never instantiated.
 */
package com.selvovo.internal.hp.qc.core.rest;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved inside this package. NLS picks a
	 * locale-specific variant of it when one exists, and otherwise falls back to the default file.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.core.rest.messages"; //$NON-NLS-1$
	/**
	 * The fields cannot be final, because NLS assigns them by reflection during static
	 * initialization. Renaming a field without renaming its key in the bundle leaves it holding
	 * the NLS missing-message text instead of a real string.
	 */
	public static String ALMResponseVerifier_Database_server_has_insufficient_memory;
	public static String ALMResponseVerifier_FAQ_link_query_memory_error;
	/**
	 * Used by ALMResponseVerifier as a bind pattern with
	 * ALMResponseVerifier_FAQ_link_query_memory_error as its single argument. Together they form
	 * the INFO child of the insufficient-memory MultiStatus.
	 */
	public static String ALMResponseVerifier_See_0_for_more_information_on_this_issue;
	public static String ALM11RestUtil_Unable_to_convert_value_X_for_Y_to_time;
	public static String ALM11RestUtil_Unable_to_encode_domain_X;
	public static String ALM11RestUtil_Unable_to_encode_project_X;
	public static String RestfulALM11Client_Adding_attachments_to_X;
	public static String RestfulALM11Client_Adding_children_to_X;
	public static String RestfulALM11Client_Downloading_backlog_item;
	public static String RestfulALM11Client_Downloading_cycles;
	public static String RestfulALM11Client_Downloading_field_lists_for_X;
	public static String RestfulALM11Client_Downloading_fields_for_X;
	public static String RestfulALM11Client_Downloading_groups_for_user;
	public static String RestfulALM11Client_Downloading_workspaces_for_user;
	public static String RestfulALM11Client_Downloading_IDE_Customization;
	public static String RestfulALM11Client_Downloading_releases;
	public static String RestfulALM11Client_Downloading_Requirement_Types;
	public static String RestfulALM11Client_Downloading_task_X;
	public static String RestfulALM11Client_Downloading_Teams;
	public static String RestfulALM11Client_Downloading_Themes;
	public static String RestfulALM11Client_Downloading_Themes_and_Features;
	public static String RestfulALM11Client_Downloading_Features;
	public static String RestfulALM11Client_Downloading_users;
	public static String RestfulALM11Client_Executing_query_for_X;
	public static String RestfulALM11Client_Failed_to_parse_response_from_X;
	/**
	 * Shown when an ALM 500 response mentions ProjectDoesNotExistException; it is used as is, with
	 * no arguments.
	 */
	public static String RestfulALM11Client_Incorrect_domain_or_project;
	public static String RestfulALM11Client_Invalid_task_Id_kind;
	public static String RestfulALM11Client_Invalid_URL_X;
	public static String RestfulALM11Client_Item_kind_0_is_not_supported_for_querying;
	public static String RestfulALM11Client_No_filters_defined;
	public static String RestfulALM11Client_Parent_Story;
	public static String RestfulALM11Client_Please_upgrade_to_SP1;
	public static String RestfulALM11Client_Querying_for_tasks;
	/**
	 * Bound with the request path when a 500 response reports "Failed to lock".
	 */
	public static String RestfulALM11Client_Requested_resource_X_is_locked;
	/**
	 * Bound with the request path for a 404 response.
	 */
	public static String RestfulALM11Client_Requested_resource_X_does_not_exist;
	public static String RestfulALM11Client_Retrieving_backlog_item;
	public static String RestfulALM11Client_Retrieving_backlog_item_X;
	public static String RestfulALM11Client_Retrieving_new_backlog_item;
	public static String RestfulALM11Client_Retrieving_subject_for_X;
	public static String RestfulALM11Client_Retrieving_tasks;
	/**
	 * Appended, with line breaks, before the raw response body when parsing a 500 response fails.
	 */
	public static String RestfulALM11Client_Server_response;
	public static String RestfulALM11Client_Story_Type;
	public static String RestfulALM11Client_Submitting_Planning_Information_for_Task_X;
	public static String RestfulALM11Client_Unable_to_add_comment_to_checkin;
	public static String RestfulALM11Client_Unable_to_add_comment_to_checkout;
	public static String RestfulALM11Client_Unable_to_creat_url_for_children_X_in_Y;
	public static String RestfulALM11Client_Unable_to_creat_url_for_fields_X_in_Y;
	public static String RestfulALM11Client_Unable_to_creat_url_fro_subtypes_X_in_Y;
	public static String RestfulALM11Client_Unable_to_create_task;
	public static String RestfulALM11Client_Unable_to_create_task_from_changes;
	public static String RestfulALM11Client_Unable_To_Create_url_bi_X;
	public static String RestfulALM11Client_Unable_to_create_url_fav_folders_in_X;
	public static String RestfulALM11Client_Unable_to_create_url_for_attachment_X_in_Y;
	public static String RestfulALM11Client_Unable_to_create_url_for_domains_X;
	public static String RestfulALM11Client_Unable_to_create_url_for_favorites_in_x;
	public static String RestfulALM11Client_Unable_to_create_url_for_get_server_properties;
	public static String RestfulALM11Client_Unable_to_create_url_for_projects_for_domans_X_in_Y;
	public static String RestfulALM11Client_Unable_to_create_url_for_query_X_in_Y;
	public static String RestfulALM11Client_Unable_to_Create_url_for_entity_X_in_Y;
	public static String RestfulALM11Client_Unable_to_determine_edition_assuming_qc;
	public static String RestfulALM11Client_Unable_to_find_favorite_X;
	public static String RestfulALM11Client_Unable_to_find_user_group_customization;
	public static String RestfulALM11Client_Unable_to_retrieve_children_for_X;
	public static String RestfulALM11Client_Unable_to_retrieve_customization;
	public static String RestfulALM11Client_Unable_to_retrieve_task;
	public static String RestfulALM11Client_Unable_to_retrieve_teams;
	public static String RestfulALM11Client_Unable_to_retrieve_themes;
	public static String RestfulALM11Client_Unable_to_retrieve_features;
	public static String RestfulALM11Client_Unable_to_retrieve_users;
	public static String RestfulALM11Client_Unable_to_retrieve_workflow;
	/**
	 * Serves both as the title and as the first line of the message when reading or parsing a 500
	 * response throws.
	 */
	public static String RestfulALM11Client_Unexpected_issue_parsing_server_error;
	/**
	 * Default title and message for a 500 response; they are kept when the response has no body.
	 */
	public static String RestfulALM11Client_Unknown_error;
	/**
	 * Bound with the HTTP status code and then the request path for any unexpected status not
	 * handled more specifically.
	 */
	public static String RestfulALM11Client_Unknown_error_occurred_code_X_resource_Y;
	/**
	 * Bound like the unknown-error text, for 401, 403 and 407 responses.
	 */
	public static String RestfulALM11Client_Authentication_error_occurred_code_X_resource_Y;
	public static String RestfulALM11Client_Unknown_Subject;
    public static String RestfulALM11Client_Check_team_valid_for_release;
    public static String RestfulALM11Client_failed_update_kind_config_missing_req_types;
    public static String RestfulALM11Client_looking_up_reqfolder;
    public static String RestfulALM11Client_retrieving_requirements_folders;
    public static String RestfulALM11Client_select_valid_cycle_for_release;
    public static String RestfulALM11Client_Updating_data;
    public static String RestfulALM11Client_Updating_fields_for_requirement_type_X;
    public static String RestfulALM11Client_Updating_task;
    public static String RestfulALM11Client_Updating_task_X_of_Y;
    public static String RestfulALM11Client_Validating_repository_connection;
    public static String RestfulALM11Client_X_Y;
    public static String unable_to_retrieve_req_folders_missing_repoconfig;
	public static String RestfulALM11Client_Problem_caching_rich_content_images;
	public static String RestfulALM11Client_Problem_downloading_backlog_item;
    public static String RestfulALM11Client_Workspace;
    /**
     * Bound by QCAgmQueryUpdater with the old field name and the task kind when no matching field
     * is found while converting paths to ids.
     */
    public static String QCAgmQueryUpdater_Unable_to_find_field_for_kind;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class); 
	}

	/**
	 * The private constructor blocks instantiation; all access goes through the static fields.
	 */
	private Messages() {
	}
}
