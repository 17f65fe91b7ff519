/*
 * Holds localized UI strings; when the class loads, NLS fills each public static String field from
 * the messages bundle.
 */
package com.selvovo.commons.tasks.ui.mylyn;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.commons.tasks.ui.mylyn.messages"; //$NON-NLS-1$
	public static String TasktopTaskEditorPeoplePart_People;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
