/*
 * Holds localized strings: the static NLS call fills each public static String field from the
 * bundle entry whose key matches the field name.
 */
package com.selvovo.internal.sync.web.service;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.web.service.messages";//$NON-NLS-1$

	public static String GsonWebRenderer_Error;

	/**
	 * Prevents automatic instantiation
	 */
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
