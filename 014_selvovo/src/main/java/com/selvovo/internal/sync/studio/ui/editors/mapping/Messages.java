/*
 * Holds the localized strings of the mapping editor package as public static fields, filled once
 * when the class is first loaded. The static initializer hands BUNDLE_NAME and this class to
 * Eclipse NLS, which reads the matching properties bundle and assigns each value to the field
 * whose name equals its key. Callers read the fields directly, for example
 * Messages.ErrorPage_Error. Strings that contain placeholders are passed through NLS.bind, as
 * updateSchema does with SchemaEditorPage_UnableReadSchema and the repository connector kind.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The base name of the properties bundle: a messages file in this package, with locale
	 * variants resolved by the usual suffix rules. Moving the package or renaming the file means
	 * changing this string, or no field gets its translated value.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.editors.mapping.messages";//$NON-NLS-1$
	/**
	 * Each field name is a bundle key. Renaming a field without renaming its key leaves that field
	 * with NLS's missing-message text instead of the translation. The fields must stay public,
	 * static and non-final so NLS can assign them during class initialization, before any caller
	 * reads them.
	 */
	public static String ErrorPage_Error;
	public static String ErrorPage_ErrorLoadingEditor;
	public static String HelpAction_Help;
	public static String MappingRepositoryPart_There_is_a_problem;
	public static String PersonSupportSection_PersonIdField;
	public static String PersonSupportSection_PersonSupportSectionTitle;
	public static String PersonSupportSection_SearchableFields;
	public static String PersonSupportSection_SupportsRetrieval;
	public static String PersonSupportSection_SupportsSearch;
	public static String SchemaEditorPage_Actions;
	public static String SchemaEditorPage_Attachments;
	public static String SchemaEditorPage_Attachments_Description;
	public static String SchemaEditorPage_Attachments_FileName;
	public static String SchemaEditorPage_Attachments_FileSize;
	public static String SchemaEditorPage_Attachments_Supported;
	public static String SchemaEditorPage_Attachments_Title;
	public static String SchemaEditorPage_Attachments_Disabled;
	public static String SchemaEditorPage_Attachments_Enabled;
	public static String SchemaEditorPage_Attachments_Identifier;
	public static String SchemaEditorPage_Attachments_Required;
	public static String SchemaEditorPage_Attribute_ID;
	public static String SchemaEditorPage_Attribute_Label;
	public static String SchemaEditorPage_Attributes;
	public static String SchemaEditorPage_Comments;
	public static String SchemaEditorPage_Comments_Supported;
	public static String SchemaEditorPage_Comment_ContentType;
	public static String SchemaEditorPage_Copy_ID;
	public static String SchemaEditorPage_Copy_label;
	public static String SchemaEditorPage_Currently_refreshing;
	public static String SchemaEditorPage_Details;
	public static String SchemaEditorPage_Issue_schema_refresh_generated;
	public static String SchemaEditorPage_Issue_schema_refresh_not_generated;
	public static String SchemaEditorPage_Last_schema_refresh_had_issues;
	public static String SchemaEditorPage_ID;
	public static String SchemaEditorPage_Kind;
	public static String SchemaEditorPage_Key;
	public static String SchemaEditorPage_Label;
	public static String SchemaEditorPage_Last_Updated;
	public static String SchemaEditorPage_Never;
	public static String SchemaEditorPage_Now;
	public static String SchemaEditorPage_Please_select_element_to_view;
	public static String SchemaEditorPage_Problem_with_configuration;
	public static String SchemaEditorPage_Refresh_Schema;
	public static String SchemaEditorPage_Schema_for_X;
	public static String SchemaEditorPage_SchemaDisabled;
	public static String SchemaEditorPage_SchemaTitle;
	public static String SchemaEditorPage_Tasktop_Sync;
	public static String SchemaEditorPage_Type;
	public static String SchemaEditorPage_UnableReadSchema;
	public static String SchemaEditorPage_Unknown_repository;
	public static String SchemaEditorPage_You_must_have_a_repository;
	public static String SyncAttributeEditorPage_AttributeMapping;
	public static String SyncAttributeEditorPage_attributeMappings;
	public static String SyncAttributeEditorPage_MappingsDisabledNoRepository;
	public static String SyncAttributeEditorPage_MappingsDisabledNoSchemas;
	public static String SyncAttributeEditorPage_NoRepositoryExist;
	public static String SyncAttributeEditorPage_RefreshSchema1;
	public static String SyncAttributeEditorPage_RefreshSchema2;
	public static String SyncAttributeEditorPage_SchemasNotUpdated;
	public static String SyncAttributeEditorPage_Tasktop_sync;
	public static String SyncMappingEditor_ConfigurationHasChangedDescription;
	public static String SyncMappingEditor_ConfigurationHasChangedLink;
	public static String SyncMappingEditor_ConfigurationOutOfDate;
	/**
	 * Bound with NLS.bind where a count of users is inserted, so its placeholder must stay in the
	 * translated text as well.
	 */
	public static String SyncMappingEditor_confirmSave_templateWithNUsers;
	public static String SyncMappingEditor_Could_not_save;
	public static String SyncMappingEditor_EnableEditingConfimation;
	public static String SyncMappingEditor_EnableEditingLink;
	public static String SyncMappingEditor_EnableEditingTitle;
	public static String SyncMappingEditor_RefreshEditorTitle;
	public static String SyncMappingEditor_Unable_to_create_mapping_overview;
	public static String SyncMappingEditor_unable_to_load_configuration;
	public static String SyncMappingEditor_unable_to_open_missing_template;
	public static String SyncMappingEditorInput_ErrorNotifiengListeners;
	public static String SyncMappingEditorInput_ErrorReadingConfig;
	public static String SyncMappingEditorInput_NoMappingAvailable;
	public static String SyncMappingEditorInput_NoMappingsConfigured;
	public static String SyncMappingEditorInput_SyncXmlNotFound;
	public static String SyncMappingOverviewPage_Overview;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class only carries static fields and is never instantiated.
	 */
	private Messages() {
	}
}
