/*
 * Supplies the localized title suffixes for the repository settings page; NLS copies each bundle
 * value into the public static field of the same name.
 */
package com.selvovo.commons.tasks.ui.wizards;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.commons.tasks.ui.wizards.messages"; //$NON-NLS-1$

	public static String TasktopTaskRepositorySettingsPage_Powered_by_Tasktop;
	public static String TasktopTaskRepositorySettingsPage_Tasktop_Enterprise;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
