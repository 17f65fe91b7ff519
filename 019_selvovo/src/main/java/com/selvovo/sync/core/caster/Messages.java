/*
 * Holds the localized texts for the casters. The NLS static initializer loads the bundle named by
 * BUNDLE_NAME and assigns each public static String field the entry whose key equals the field
 * name. Renaming a field therefore needs the same key renamed in the bundle, or the field gets no
 * matching text.
 */
package com.selvovo.sync.core.caster;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle read by the static initializer; it must match the
	 * bundle's package path.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.sync.core.caster.messages"; //$NON-NLS-1$

	public static String ContextAwareCaster_contextNotSet;

	public static String ContextAwareCaster_SourceAdaperNotSet;

	public static String ContextAwareCaster_sourceRepoUrlnotSet;

	public static String ContextAwareCaster_sourceScopeNotSet;

	public static String ContextAwareCaster_TargetAdapterNotSet;

	public static String ContextAwareCaster_targetRepoUrlNotSet;

	public static String ContextAwareCaster_targetScopeNotSet;

	/**
	 * Bound by DateTimeCaster with the unparseable source value as {0} and the parse error message
	 * as {1}.
	 */
	public static String DateTimeCaster_CANNOT_PARSE_DATE;
	/**
	 * Display names returned by the toString methods of the casters, such as DateTimeCaster and
	 * LiteralValueCaster.
	 */
	public static String Caster_DateTimeCaster;
	public static String Caster_LiteralCaster;
	public static String Caster_CopyCaster;
	public static String Caster_PersonCaster;
	public static String Caster_ScriptedCaster;

	public static String Caster_TextCaster;

	public static String Caster_ValueCaster_MissingMap;

	public static String Caster_XMLValueCaster;

	public static String Caster_XMLValueCaster_IncludesFile;

	public static String Caster_PropertiesValueCaster;

	/**
	 * Validation texts for PropertiesValueMappingCaster.buildMap: a missing file name, inline
	 * entries present, a file not found (bound with the file name) and a read failure (bound with
	 * the file name and the error message).
	 */
	public static String Caster_PropertiesValueCaster_MissingFile;

	public static String Caster_PropertiesValueCaster_LocalEntries;

	public static String Caster_PropertiesValueCaster_NotFound;

	public static String Caster_PropertiesValueCaster_IOException;

	public static String Caster_ValueToStringCaster;

	public static String Caster_MultiValueToCSVCaster;
	public static String Caster_TaskLinkToString;

	public static String Caster_TaskLinkToString_NoMapper;

	public static String Caster_TaskLinkToExternalLink;

	public static String Caster_TaskLinkToExternalLinkGroupCaster;

	public static String GroupCaster_CannotApplyCaster;

	public static String Caster_TaskLinkToExternalLink_NoTaskMapper;

	public static String Caster_TaskLinkToExternalLink_NoExternalLinkMapper;

	public static String Caster_Links_SingleToMultiple;

	public static String Caster_Links_SingleToMultiple_Warning;

	/**
	 * Bound by PersonCaster with the caster's display name, the source attribute id and the target
	 * attribute id, and logged as a warning.
	 */
	public static String Caster_Person_SingleToMultiple_Warning;

	public static String Caster_InvalidBrowsableTaskUrl;

	public static String Caster_ExternalLinkToExternalLink;

	public static String Caster_ExternalLinkToExternalLink_NoExternalLinkMapper;

	public static String Caster_ExternalLinkToExternalLink_SingleToMultiple;

	public static String TaskLinkToTaskLinkCaster_CannotApplyCaster;

	public static String TaskLinkToTaskLinkCaster;

	public static String TaskLinkToTaskLinkGroupCaster;

	public static String TaskLinkToTaskLinkCaster_CannotCastTo;

	public static String TaskLinkToTaskLinkCaster_SyncContextStoreNotSet;

	public static String Caster_Links_TaskLinksNotSupported;

	public static String TaskLinkToTaskLinkCaster_UnableToCast;

	public static String TaskLinkToTaskLinkCaster_UnknownLinkedTask;

	public static String TaskLinkToTaskLinkCaster_UnknownProxyForLinkedTask;

	public static String Caster_ExternalLinkToString;

	public static String Caster_ExternalLinkToString_NoMapper;

	public static String GroupCaster_MissingAttributeId;

	public static String GroupCaster_ReferenceAttributeNotFound;

	public static String GroupCaster_ReferenceAttributeWrongCaster;

	public static String GroupCaster_ReferenceAttributeRepeats;

	public static String GroupCaster_DefaultAttributeNotFound;

	public static String GroupCaster_DefaultAttributeRepeats;

	public static String GroupCaster_DefaultAttributeWrongCaster;

	public static String GroupCaster_DefaultAttributeNotCopy;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that no instances exist; the fields are only read statically.
	 */
	private Messages() {
	}
}
