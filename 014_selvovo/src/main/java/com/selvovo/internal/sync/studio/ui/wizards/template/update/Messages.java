/*
 * Binds each public static String field below to the entry of the same name in a properties bundle
 * when the class loads, so the update-template wizard can show localized text.
 */
package com.selvovo.internal.sync.studio.ui.wizards.template.update;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolved by NLS as a base name for a properties file. Each field name must match a key there
	 * exactly.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.wizards.template.update.messages"; //$NON-NLS-1$

	public static String UpdateTemplateWizard_MappingToUpdate;

	public static String UpdateTemplateWizard_TemplateToUser;

	public static String UpdateTemplateWizard_UpdatingTemplates;

	public static String Wizard_Tasktop_Sync;

	public static String Wizard_Select_New_Template;

	public static String Wizard_Select_Mappings;

	public static String Wizard_Can_not_proceed;

	public static String Wizard_No_Users_of_this_Template;

	public static String Wizard_No_Templates_to_switch_to;

	public static String Wizard_Select_All;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
