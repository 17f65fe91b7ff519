/*
 * Holds localized message strings. The static block fills each public static String field from the
 * properties bundle named by BUNDLE_NAME, and matches entries to fields by field name.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.server.oslc.adapter.core.service.web.messages";
	public static String OslcAdapterWebAppContextProvider_Failure_Accessing_Web_Container_Root_Folder;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
