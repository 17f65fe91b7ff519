/*
 * Holds localized strings as static fields, which NLS fills from this package's messages bundle
 * when the class first loads.
 */
package com.selvovo.commons.ui.util;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.commons.ui.util.messages"; //$NON-NLS-1$
	public static String Countries_Select_Country;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
