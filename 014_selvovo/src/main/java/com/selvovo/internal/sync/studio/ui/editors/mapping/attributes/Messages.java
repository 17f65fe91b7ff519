/*
 * Eclipse NLS message class for the attribute mapping editor UI. When the class is first loaded,
 * the static initializer calls NLS.initializeMessages, which fills each public static String field
 * from the properties bundle named by BUNDLE_NAME. Each field is matched to the bundle key with
 * the same name. The handlers, actions, label provider and notes part in this package read the
 * fields directly, for example Messages.CutHandler_UnexpectedError. The fields are plain mutable
 * statics, so their values come only from the bundle at load time.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Must match the bundle's classpath location, which is the package path plus the base name
	 * messages; a wrong value leaves the fields without their intended text.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.messages"; //$NON-NLS-1$

	/**
	 * Field names are the bundle keys, so renaming a field means renaming the matching key in the
	 * properties file as well.
	 */
	public static String AddAttributeMappingAction_AddMapping;
	public static String AddAttributeMappingAction_SchemaNotFound;
	public static String AddAttributeMappingAction_TasktopSync;
	public static String AttributeMappingDetailsPage_Attribute;
	public static String AttributeMappingDetailsPage_AttributeMapping;
	public static String AttributeMappingDetailsPage_AttributeNotFound;
	public static String AttributeMappingDetailsPage_BothWays;
	public static String AttributeMappingDetailsPage_Caster;
	public static String AttributeMappingDetailsPage_ChangeAttributeConfirmDescription;
	public static String AttributeMappingDetailsPage_ChangeAttributeTitle;
	public static String AttributeMappingDetailsPage_ChangeDirectionConfirmDescription;
	public static String AttributeMappingDetailsPage_ChangeDirectionTitle;
	public static String AttributeMappingDetailsPage_Direction;
	public static String AttributeMappingDetailsPage_OnlyOneWay;
	public static String AttributeMappingDetailsPage_OnlyOneWay2;
	public static String AttributeMappingDetailsPage_SelectAttribute;
	public static String AttributeMappingDetailsPage_SingleAttributeMappingsNotSupported;
	public static String AttributeMappingMasterDetailsBlock_AllMappings;
	public static String AttributeMappingMasterDetailsBlock_ShowInSource;
	public static String AttributeMappingMasterDetailsBlock_AttributeId;
	public static String AttributeMappingMasterDetailsBlock_Handlers;
	public static String AttributeHandlerDetailsPage_MultipleAttributes;
	public static String AttributeHandlerDetailsPage_Title;
	public static String AttributeHandlerDetailsPage_UnableToSelectScript;
	public static String AttributeHandlerDetailsPage_UnableToOpenScript;
	public static String AttributeHandlerDetailsPage_ScriptDetails;
	public static String AttributeHandlerDetailsPage_ScriptLocation;
	public static String AttributeHandlerDetailsPage_EmbedddScript;
	public static String AttributeHandlerDetailsPage_SelectAttribute;
	public static String AttributeHandlerDetailsPage_Handler;
	public static String AttributeHandlerDetailsPage_Attribute;
	public static String AttributeHandlerDetailsPage_Open;
	public static String DeleteAttributeHandlerAction_Title;
	public static String AttributeHandlerDetailsPage_Browse;
	public static String DeleteAttributeHandlerAction_AreYouSure;
	public static String CopyHandler_UnexpectedError;
	public static String CutHandler_UnexpectedError;
	public static String DeleteAttributeMappingAction_DeleteMapping;
	public static String DeleteAttributeMappingAction_RemoveMapping;
	public static String DeleteAttributeMappingAction_RemoveMappingConfirmation;
	public static String NotesPart_Notes;
	public static String SyncAttributeLabelProvider_None;
	public static String SyncAttributeLabelProvider_SelectAttribute;
	public static String SyncUiUtil_DefaultMappingNameTemplate;
	public static String SyncUiUtil_TaskKey;
	public static String SyncUiUtil_TaskKind;
	public static String SyncUiUtil_unknownId;
	public static String SyncUiUtil_unknownKey;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor prevents instances, since all use goes through the static fields.
	 */
	private Messages() {
	}
}
