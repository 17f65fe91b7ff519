/*
 * Holds the localized strings for the log UI; when the class loads, NLS fills each public static
 * String field from the bundle key of the same name.
 */
package com.selvovo.internal.sync.studio.ui.log;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.log.messages";

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	// Necessary for the NLS library to function
	private Messages() {
	}

	public static String LogLevelMenuContributionFactory_LogLevelMenu;
	public static String SetLogLevelAction_RaiseGlobalLevel;
	public static String SynchronizerLogConsole_log_console_title;

}
