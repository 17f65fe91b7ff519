/*
 * Holds the localized strings for the URL-opening helpers: at class load, NLS fills each public
 * static field from the bundle entry with the same name.
 */
package com.selvovo.commons.tasks.ui.util;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.commons.tasks.ui.util.messages"; //$NON-NLS-1$

	public static String TasktopUrlUiUtil_Could_not_open_URL_X;

	public static String TasktopUrlUiUtil_No_URL_to_open;

	public static String TasktopUrlUiUtil_Open_Location;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
