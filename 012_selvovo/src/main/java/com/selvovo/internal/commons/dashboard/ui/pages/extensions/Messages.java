/*
 * Holds localized UI strings for the discovery part; the static block fills each public static
 * String field from the named properties bundle when the class loads.
 */
package com.selvovo.internal.commons.dashboard.ui.pages.extensions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.commons.dashboard.ui.pages.extensions.messages"; //$NON-NLS-1$
	public static String TasktopDiscoveryPart_Cancel;
	public static String TasktopDiscoveryPart_Install_connectors;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
