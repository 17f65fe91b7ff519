/*
 * Static message strings loaded from the package's resource bundle by NLS when the class is first
 * initialized.
 */
package com.selvovo.commons.ui.widgets;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.commons.ui.widgets.messages"; //$NON-NLS-1$
	public static String BasicFilterControl_Type_here_to_filter_the_list;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
