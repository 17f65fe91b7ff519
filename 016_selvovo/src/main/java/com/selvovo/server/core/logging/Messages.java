/*
 * Loads the localized logging strings from the properties bundle named below. NLS fills the
 * same-named public static fields when the class initializes.
 */
package com.selvovo.server.core.logging;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.server.core.logging.messages"; //$NON-NLS-1$
    public static String Logger_ERROR_SUFFIX;
    public static String Logger_INFO_SUFFIX;
    public static String Logger_MESSAGE_PREFIX;
    public static String Logger_WARN_SUFFIX;

    static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Not meant to be instantiated; only the static fields are used.
	 */
	private Messages() {
	}
}
