/*
 * Holds the extraction wizard's localized strings; when the class loads, NLS.initializeMessages
 * fills each public static field from the bundle key of the same name.
 */
package com.selvovo.internal.sync.studio.ui.wizards.template.extract;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.wizards.template.extract.messages"; //$NON-NLS-1$
	public static String Wizard_Tasktop_Sync;

	public static String Wizard_Extract;
	public static String Wizard_Template_Name;

	public static String Wizard_Enter_Name;
	public static String Wizard_Name_Exists;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
