/*
 * Fills the public static message fields from the events messages bundle when the class is first
 * initialized.
 */
package com.selvovo.server.core.events;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.server.core.events.messages"; //$NON-NLS-1$

	public static String EventBus_Error_In_EventBus;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Constructor.
	 */
	private Messages() {
		// Do nothing
	}
}
