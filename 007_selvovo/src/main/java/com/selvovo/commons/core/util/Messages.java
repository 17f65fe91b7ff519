/*
 * Loads the messages bundle at class initialization, filling each public static string field with
 * the entry of the same name.
 */
package com.selvovo.commons.core.util;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.commons.core.util.messages"; //$NON-NLS-1$

	private Messages() {
		// Do not instantiate
	}

	public static String TasktopCommonsUtil_Tasktop_Dev;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
