/*
 * Declares the localized UI strings used by the query and repository wizards as public static
 * fields. The static initializer hands this class to Eclipse's NLS, which reads the properties
 * bundle named by BUNDLE_NAME and assigns each string field whose name matches a key in that
 * bundle. Callers just read the fields, such as Messages.QCAgmCustomQueryPage_Blocked. The class
 * is never instantiated, and the fields hold bundle text only after the class has been
 * initialized.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS lets NLS.initializeMessages find the fields by reflection, so each field name must
 * match its key in the properties file exactly.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle in this package, given without the ".properties" suffix
	 * so NLS can look up locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.ui.wizards.messages"; //$NON-NLS-1$

	/**
	 * Each field stays without an initializer, so the only value it ever gets is the one NLS
	 * writes while loading the bundle.
	 */
	public static String NewQCItemPage_Could_not_get_parent_requirement_kind;

	public static String NewQCItemPage_Create_new_X_entity;

	public static String NewQCItemPage_Defect;

	public static String NewQCItemPage_Download_Requirement_Folder_Structure;

	public static String NewQCItemPage_Download_Requirement_Folder_Structure_Message;

	public static String NewQCItemPage_Enable_Folder_Selection;

	public static String NewQCItemPage_Folder;

	public static String NewQCItemPage_New_X_entity;

	public static String NewQCItemPage_Please_select_a_folder;

	public static String NewQCItemPage_Please_select_type_to_create;

	public static String NewQCItemPage_Refresh_from_repository;

	public static String NewQCItemPage_Requirement;

	public static String NewQCItemPage_Requirements;

	public static String NewQCItemPage_select_requirement_kind;

	public static String NewQCItemPage_select_story_type;

	public static String NewQCItemPage_Task;

	public static String NewQCItemPage_Type;

	public static String NewQCItemPage_Substories_can_be_created_for_Group_Stories_only;

	public static String QCCustomQueryPage_CouldNotUpdateQueryDialog;

	public static String QCFavoritesQueryPage_New_X_Query;

	public static String QCNewSubRequirementWizard_Could_not_retrieve_task_data_for_parent;

	public static String QCNewSubRequirementWizard_Unable_to_create_sub_task;

	public static String QCNewSubRequirementWizard_Could_not_retrieve_release_backlog_item_id_for_parent;

	public static String QCNewTaskWizard_New_X_Entity;

	public static String QCPreDefinedQueryPage_Select_release_sprint;

	public static String QCPreDefinedQueryPage_Sprint;

	public static String QCPreDefinedQueryPage_predefined_queries;

	public static String QCPreDefinedQueryPage_Query_Page_Title;

	public static String QCPreDefinedQueryPage_Release;

	public static String QCPreDefinedQueryPage_select_X_to_query_against;

	public static String QCQueryTypeWizardPage_Checking_ALI_version;

	public static String QCQueryTypeWizardPage_Choose_From_Pre_Defined;

	public static String QCQueryTypeWizardPage_Choose_query_type;

	public static String QCQueryTypeWizardPage_Create_from_favorite;

	public static String QCQueryTypeWizardPage_Create_using_form;

	public static String QCQueryTypeWizardPage_Select_from_available_query_types;

	public static String QCRepositorySettingsPage_Allow_the_server_to_compress_data;

	public static String QCRepositorySettingsPage_Check_required_fields_on_the_client;

	public static String QCRepositorySettingsPage_Comment_Parsing_Strategy;

	public static String QCRepositorySettingsPage_Default_X;

	public static String QCRepositorySettingsPage_Domain;

	public static String QCRepositorySettingsPage_Enable_network_compression;

	public static String QCRepositorySettingsPage_Enable_requirements_hierarchy;

	public static String QCRepositorySettingsPage_Example_Server;

	public static String QCRepositorySettingsPage_failed_retrieve_domains_projects;

	public static String QCRepositorySettingsPage_Hide_entity_kind;

	public static String QCRepositorySettingsPage_Locale;

	public static String QCRepositorySettingsPage_Make_sure_addin_installed;

	public static String QCRepositorySettingsPage_Max_Batch_Tooltip;

	public static String QCRepositorySettingsPage_Maximum_number_of_items_retrieved_per_request;

	public static String QCRepositorySettingsPage_native_client_not_recommended_use_remote;

	public static String QCRepositorySettingsPage_Open_addins_page;

	public static String QCRepositorySettingsPage_Open_Comment_Parsing_Strategy_Documentation;

	public static String QCRepositorySettingsPage_Problem_connecting_to_qc;

	public static String QCRepositorySettingsPage_Project;

	public static String QCRepositorySettingsPage_Refresh;

	public static String QCRepositorySettingsPage_Select_a_different_Domain_or_Project;

	public static String QCRepositorySettingsPage_Server_url_specified_format;

	public static String QCRepositorySettingsPage_Server_url_incorrect;

	public static String QCRepositorySettingsPage_Server_url_incorrect_refresh;

	public static String QCRepositorySettingsPage_Server_Version;

	public static String QCRepositorySettingsPage_Supports_X;

	public static String QCRepositorySettingsPage_Switching_to_strict_parsing;

	public static String QCRepositorySettingsPage_Switching_to_strict_parsing_warning_message;

	public static String QCRepositorySettingsPage_Tenant_ID_Agile_Manager_only;

	public static String QCRepositorySettingsPage_Trying_to_connect_alm_11;

	public static String QCRepositorySettingsPage_Unable_to_retrieve_projects_and_domains;

	public static String QCRepositorySettingsPage_update_req_folders_during_config_update;

	public static String QCRepositorySettingsPage_Validate_connection_before_completing;

	public static String QCRepositorySettingsPage_Validating_connection;

	public static String QCRepositorySettingsPage_X_Repository_Settings;

	public static String QCRepositorySettingsPage_you_are_running_X_only_ALM_11;

	public static String QCRepositorySettingsPage_Your_platform_only_supports_alm_11;

	public static String QCTaskAttachmentPage_Attach_context;

	public static String QCTaskAttachmentPage_Attachment_details;

	public static String QCTaskAttachmentPage_Description;

	public static String QCTaskAttachmentPage_Enter_a_file_name;

	public static String QCTaskAttachmentPage_File;

	public static String QCTaskAttachmentPage_Patch;

	/**
	 * These product-name strings follow the same rule as the page-specific ones: the key in the
	 * bundle must equal the field name.
	 */
	public static String HP_ALM_Quality_Center;

	public static String HP_ALM_Quality_Center_Agile_Manager;

	public static String HP_ALM_Agile_Manager;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated, because it serves only as a
	 * holder for static strings.
	 */
	private Messages() {
	}

	/**
	 * These fields are declared after the static block but have no initializer, so Java does not
	 * overwrite the values NLS assigned while loading; adding "= null" here would reset them to
	 * null once the block has run.
	 */
	public static String QCAgmCustomQueryPage_Defects_and_User_Stories;
	public static String QCAgmCustomQueryPage_Defects_only;
	public static String QCAgmCustomQueryPage_User_Stories_only;
	public static String QCAgmCustomQueryPage_Tasks;
	public static String QCAgmCustomQueryPage_Unable_to_set_Entity_Type_field;
	public static String QCAgmCustomQueryPage_Entity_Name;
	public static String QCAgmCustomQueryPage_Blocked;
	public static String QCAgmCustomQueryPage_Not_Blocked;
	public static String QCAgmCustomQueryPage_Workspace;

}
