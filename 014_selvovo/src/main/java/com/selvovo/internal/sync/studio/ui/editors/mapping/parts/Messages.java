/*
 * Holds the localized strings for the mapping editor parts as public static fields that Eclipse
 * NLS fills in when the class loads. The static initializer passes the bundle base name and this
 * class to NLS.initializeMessages, which assigns each field the bundle entry whose key equals the
 * field name. The fields carry no values of their own and are read directly, for example
 * Messages.MappingSettingsPart_Mapping_settings as the section title. The class has only static
 * members and cannot be instantiated.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it on the class path and also tries
	 * locale-suffixed variants of the same name.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.editors.mapping.parts.messages"; //$NON-NLS-1$
	/**
	 * The field name is the lookup key, so renaming a field requires renaming the matching key in
	 * the properties file. Fields must stay public, static and non-final, because NLS assigns them
	 * by reflection.
	 */
	public static String AdvancedMappingPart_Advanced;
	public static String AdvancedMappingPart_AlwaysStrategy;
	public static String AdvancedMappingPart_CopyStrategy;
	public static String AdvancedMappingPart_IgnoreStrategy;
	public static String AdvancedMappingPart_InitializeStrategy;
	public static String AdvancedMappingPart_RepositoryAttributeStrategy;
	/**
	 * Named after the label provider class that MappingSettingsPart installs on its conflict
	 * resolution combo.
	 */
	public static String ConflictResolutionPolicyLabelProvider_DefaultBehavior;
	public static String EditPropertyDialog_Message;
	public static String EditPropertyDialog_Name;
	public static String EditPropertyDialog_NewDescription;
	public static String EditPropertyDialog_NewTitle;
	public static String EditPropertyDialog_ShellText;
	public static String EditPropertyDialog_Title;
	public static String EditPropertyDialog_Value;
	public static String MappingRepositoriesPart_defineQuery;
	public static String MappingRepositoryPart_Add_task_repository;
	public static String RepositoryMappingPart_Auto_comment_user;
	public static String RepositoryScopePart_Changes;
	public static String RepositoryInfoPart_Click_edit_task_repository_settings;
	public static String RepositoryScopePart_Click_to_create_query;
	public static String RepositoryScopePart_Click_to_edit_query;
	public static String RepositoryMappingPart_Comment_content_type;
	public static String MappingRepositoryPart_Copy_Name;
	public static String MappingRepositoryPart_Copy_Name_Value;
	public static String MappingRepositoryPart_Copy_Value;
	public static String RepositoryInfoPart_Credentials_may_not_be_set;
	public static String RepositoryScopePart_Initialization;
	public static String MappingRepositoryPart_Name;
	public static String MappingRepositoryPart_Properties;
	public static String MappingRepositoryPart_Please_create_repository_first;
	public static String RepositoryInfoPart_Proxy_creation_trigger;
	public static String ArtifactScopePart_Scope;
	public static String RepositoryScopePart_Source;
	public static String RepositoryInfoPart_Repository;
	public static String MappingRepositoryPart_SyncMapping;
	public static String RepositoryInfoPart_Task_repository_not_defined;
	public static String MappingRepositoryPart_Task_ID;
	public static String MappingRepositoryPart_Task_URL;
	public static String MappingRepositoryPart_Tasktop_Sync;
	public static String RepositoryInfoPart_Kind;
	public static String RepositoryInfoPart_URL;
	public static String RepositoryInfoPart_Username_password;
	public static String MappingRepositoryPart_Value;
	public static String RepositoryInfoPart_ProxyStoreType;
	public static String RepositoryInfoPart_ProxyStorageAttribute;
	public static String RepositoryInfoPart_ProxyStorageAttributeSparse;

	/**
	 * MappingSettingsPart reads three keys from this group: Mapping_settings as its section title,
	 * and Conflict_Notification_policy and ConflictResolutionPolicy as its two combo labels.
	 */
	public static String MappingSettingsPart_Click_open_person_mapping;
	public static String MappingSettingsPart_Conflict_Notification_policy;
	public static String MappingSettingsPart_ConflictResolutionPolicy;
	public static String MappingSettingsPart_Default;
	public static String MappingSettingsPart_Mapping_settings;
	public static String MappingSettingsPart_OneDominates;
	public static String MappingSettingsPart_Person_mapping_file_does_not_exist;
	public static String MappingSettingsPart_Person_mapping;
	public static String MappingSettingsPart_Person_mapping_not_defined;
	public static String MappingSettingsPart_ShouldNotSync;
	public static String MappingSettingsPart_Tasktop_Sync;
	public static String NotificationSettingsPart_Add;
	public static String NotificationSettingsPart_AddNewRecipient;
	public static String NotificationSettingsPart_Delete;
	public static String NotificationSettingsPart_EMail;
	public static String NotificationSettingsPart_EMailOfRecipient;
	public static String NotificationSettingsPart_Errors;
	public static String NotificationSettingsPart_UsageMetrics;
	public static String NotificationSettingsPart_MailAlreadyAdded;
	public static String NotificationSettingsPart_MailNotValid;
	public static String NotificationSettingsPart_Notifications;
	public static String NotificationSettingsPart_OpenMailPreferences;
	public static String NotificationSettingsPart_PleaseEnterEMail;
	public static String NotificationSettingsPart_Stats;
	public static String NotificationSettingsPart_SendNow;
	public static String FileViewer_Browse;
	public static String FileViewer_File;
	public static String MappingViewer_NewMapping;

	/**
	 * Named after the PersonMappingViewer class, which MappingSettingsPart constructs for its
	 * first control.
	 */
	public static String PersonMappingViewer_InvalidPersonMappingFile;
	public static String PersonMappingViewer_PersonMappingSelection;
	public static String PersonMappingViewer_SelectPersonMapping;

	public static String RepositoryInfoPart_AttributeProxyStore;
	public static String RepositoryInfoPart_DatabaseProxyStore;
	public static String RepositoryInfoPart_NoRepoFound;
	public static String RepositoryInfoPart_NotSet;
	public static String RepositoryInfoPart_ProxyAllTasks;

	public static String RepositoryInfoPart_ProxyNone;
	public static String RepositoryInfoPart_TaskRelationsProxyStore;
	public static String RepositoryPropertiesPart_Add;
	public static String RepositoryPropertiesPart_Edit;
	public static String RepositoryPropertiesPart_Remove;
	public static String RepositoryScopePart_NewQuery;
	public static String RepositoryScopePart_SelectAQuery;

	/**
	 * Two scope modes, TaskToQueries and QueriesToTask, each with their own text, tooltip and
	 * dialog keys; TaskToQueries has separate dialog keys for the NoQueries and WithQueries cases.
	 */
	public static String RepositoryScopePart_Mode_DialogTitle;
	public static String RepositoryScopePart_Mode_TaskToQueriesText;
	public static String RepositoryScopePart_Mode_TaskToQueriesTooltip;
	public static String RepositoryScopePart_Mode_TaskToQueriesDialog_NoQueries;
	public static String RepositoryScopePart_Mode_TaskToQueriesDialog_WithQueries;
	public static String RepositoryScopePart_Mode_QueriesToTaskText;
	public static String RepositoryScopePart_Mode_QueriesToTaskTooltip;
	public static String RepositoryScopePart_Mode_QueriesToTaskDialog;

	/**
	 * Keys are grouped by the prefix before the first underscore, which matches a class name; the
	 * order of declaration does not affect lookup.
	 */
	public static String TemplatePart_Description;
	public static String TemplatePart_new;
	public static String TemplatePart_switch;
	public static String TemplatePart_usedBy_None;

	/**
	 * Used for the form shown when a mapping comes from a template, the same case in which
	 * MappingSettingsPart turns read-only.
	 */
	public static String FromTemplatePart_Description;
	public static String FromTemplatePart_disconnect;
	public static String FromTemplatePart_useAnother;
	public static String FromTemplatePart_UsesTemplate;
	public static String ArtifactScopePart_Id;
	public static String ArtifactScopePart_Value;
	public static String ArtifactScopePart_Edit;
	public static String RepositoryMappingPart_Title;
	public static String RepositoryMappingPart_Attachments;

	public static String RepositoryMappingPart_AttachmentFilterSize;
	public static String RepositoryMappingPart_AttachmentFilterSizeStrategy;
	public static String RepositoryMappingPart_Comments;
	public static String RepositoryMappingPart_TimeWorked;

	/**
	 * One key for each attachment size filter choice, Disabled, Ignore and Error, next to the
	 * AttachmentFilterSizeStrategy label key above.
	 */
	public static String RepositoryMappingPart_AttachmentFilterSizeStrategy_Disabled;
	public static String RepositoryMappingPart_AttachmentFilterSizeStrategy_Ignore;
	public static String RepositoryMappingPart_AttachmentFilterSizeStrategy_Error;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The static initializer runs once, when the class is first used, so the first read of any
	 * field loads the whole bundle.
	 */
	private Messages() {
	}
}
