/*
 * Holds the localized strings for the caster configuration parts. When the class is first loaded,
 * NLS.initializeMessages assigns each public static field the bundle value whose key equals the
 * field name. Strings with placeholders, such as LiteralCasterPart_FixedValueFor, are filled
 * through NLS.bind.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.casters;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle in this package; locale-specific variants are looked up
	 * next to it.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.editors.mapping.casters.messages"; //$NON-NLS-1$
	/**
	 * Each field name is also its key in the bundle, so renaming a field means renaming the key in
	 * the properties file as well.
	 */
	public static String DateCasterPart_DateFormat;
	public static String DateCasterPart_Example;
	public static String DateCasterPart_InvalidDateFormat;
	public static String DateCasterPart_ProposalDescription;
	public static String DateCasterPart_ProposalLabel;
	public static String LiteralCasterPart_FixedValueFor;
	public static String LiteralCasterPart_Type;
	public static String PersonMappingPart_GotoMappingFileNotConfigured;
	public static String PersonMappingPart_GoToPersonMappingFile;
	public static String PersonMappingPart_GoToPersonMappingSettings;
	public static String TextMarkupPart_Caster_Not_Available;
	public static String TextMarkupPart_Format;
	public static String XmlValueMappingCasterPart_empty_value;
	public static String XmlValueMappingCasterPart_error_value;
	public static String XmlValueMappingCasterPart_notInSchema;
	public static String XmlValueMappingCasterPart_WarningNotAllValuesMapped;
	public static String ExternalValueMappingCasterPart_ErrorFileGeneration;
	public static String ExternalValueMappingCasterPart_WarningBothFilesMissing;
	public static String ExternalValueMappingCasterPart_WarningSingleFileMissing;
	public static String ExternalValueMappingViewer_InvalidFile;
	public static String ExternalValueMappingViewer_DialogTitle;
	public static String ExternalValueMappingViewer_DialogMessage;
	public static String ExternalValueMappingViewer_NewMapping;
	public static String TaskLinkStringCasterPart_Format;
	public static String TaskLinkStringCasterPart_ProposalDescription;
	public static String TaskLinkStringCasterPart_ProposalLabel;
	public static String ScriptPart_None;
	public static String ScriptPart_Title;
	public static String ScriptPart_Caster_Not_Available;
	public static String ExternalLinkStringCasterPart_Format;
	public static String ExternalLinkStringCasterPart_ProposalDescription;
	public static String ExternalLinkStringCasterPart_ProposalLabel;
	public static String GroupCasterPart_Title;
	public static String GroupCasterPart_NotValid;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only static fields are used, so the class is never instantiated.
	 */
	private Messages() {
	}
}
