/*
 * Holds the Subversive handler's localized strings. When the class loads, NLS assigns each public
 * static field from the bundle entry whose key matches the field name.
 */
package com.selvovo.internal.scm.ui.editor.scm.subversive;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.scm.ui.editor.scm.subversive.messages"; //$NON-NLS-1$
	public static String SubversiveRepositoryHandler_No_default_client_installed;
	public static String SubversiveRepositoryHandler_Retrieving_changesets_for_X;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
