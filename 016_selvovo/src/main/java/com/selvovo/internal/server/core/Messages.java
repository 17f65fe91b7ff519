/*
 * Holds localized message templates for extension discovery and web container management; NLS
 * fills each public static String field from the bundle entry with the same name when the class
 * initializes.
 */
package com.selvovo.internal.server.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.server.core.messages"; //$NON-NLS-1$

	public static String DynamicExtensionDiscovery_CannotInstantiate;

	public static String DynamicExtensionDiscovery_ClassUsesButIsNot;

	public static String WebContainerManager_AddingWebAppContext;

	public static String WebContainerManager_RestartingWebContainer;

	public static String WebContainerManager_UnableToRestartWebContainer;

	public static String WebContainerManager_WebAppContextNotAvailable;

	public static String WebContainerManager_ErrorReadingConfiguration;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor: only the static fields are used, the class is never instantiated.
	 */
	private Messages() {
	}
}
