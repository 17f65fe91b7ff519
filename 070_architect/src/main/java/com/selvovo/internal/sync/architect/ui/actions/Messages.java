/*
 * Localized label and error text for the open-architect action, filled from the actions messages
 * bundle by NLS when the class loads.
 */
package com.selvovo.internal.sync.architect.ui.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.architect.ui.actions.messages"; //$NON-NLS-1$

	private Messages() {
		// Do not instantiate
	}

	public static String OpenArchitectAction_ErrorMessage;

	public static String OpenArchitectAction_Label;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
