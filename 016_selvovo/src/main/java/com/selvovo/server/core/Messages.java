/*
 * Exposes localized server core message strings as static fields that NLS fills during class
 * initialization from the com.selvovo.server.core.messages bundle, matching each public static
 * String field name to a key.
 */
package com.selvovo.server.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.server.core.messages"; //$NON-NLS-1$

	private Messages() {
		// Do not instantiate
	}

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String ServerCorePlugin_ErrorGettingWebContainerRootFolder;

	public static String ServerCore_UnableToCopyFile;

	public static String ServerCore_UnableToInitializeDefaults;

	public static String ServerCore_UnableToMigrateConfiguration;

	public static String ServerJob_ShutdownError;
	public static String ServerJob_StartupError;
	public static String ServerJob_RunError;
	public static String ServerJob_ThreadInterrupted;
	public static String ServerJob_ShutdownInterrupted;
}
