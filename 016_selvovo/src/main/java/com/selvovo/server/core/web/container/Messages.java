/*
 * Loads localized message strings: the static initializer has NLS fill each public static String
 * field from the bundle key with the same name, and the private constructor prevents instances.
 */
package com.selvovo.server.core.web.container;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.server.core.web.container.messages"; //$NON-NLS-1$

	public static String WebContainerConfigurationReader_MustBeAnInteger;

	public static String WebContainerConfigurationReader_ProtocolIsNotRecognized;

	public static String WebPreferences_Error_Loading_Web_Preferences;

	public static String WebPreferences_Error_Saving_Web_Preferences;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
