/*
 * Localized strings for the new-mapping-from-template wizard, loaded by NLS.initializeMessages
 * into the public static fields whose names match bundle keys.
 */
package com.selvovo.internal.sync.studio.ui.wizards.template.from;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.wizards.template.from.messages"; //$NON-NLS-1$

	public static String Wizard_Tasktop_Sync;

	public static String Wizard_New_From_Template;
	public static String Wizard_Mapping_Name;
	public static String Wizard_Repository_Scope;
	/**
	 * Bound with NLS.bind to the 1-based repository number, as is
	 * Wizard_Missing_connector_kind_def; Wizard_From takes the template's display name and
	 * Wizard_Missing_connector_kind takes the connector kind.
	 */
	public static String Wizard_Select_Repository;
	public static String Wizard_From;

	public static String Wizard_Missing_connector_kind;
	public static String Wizard_Missing_connector_kind_def;
	public static String Wizard_InvalidTemplate;
	public static String Wizard_Can_not_proceed;

	public static String MappingRepositoryPart_ChangesQuery;
	public static String MappingRepositoryPart_InitializationQuery;

	public static String QueryScopePart_No_repository_exists;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
