/*
 * Externalized UI strings. When the class loads, the static initializer fills each public static
 * String field from the key of the same name in the messages bundle.
 */
package com.selvovo.internal.client.auth.ui.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.client.auth.ui.actions.messages"; //$NON-NLS-1$
	public static String OpenAccountAction_Account;
	public static String OpenAccountAction_Open_Tasktop_account_wizard;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
