/*
 * Holds localized strings for the repository combo part. When the class loads, NLS fills each
 * public static field from the messages bundle by matching field names to keys.
 */
package com.selvovo.internal.scm.ui.editor.scm;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.scm.ui.editor.scm.messages"; //$NON-NLS-1$
	public static String RepositoryComboPart_No_recent_changes_found;
	public static String RepositoryComboPart_Querying_for_last_commit;
	public static String RepositoryComboPart_tasktop;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
