/*
 * Localized name and tooltip for the shared dashboard editor input, filled by NLS from the editor
 * messages bundle when the class loads.
 */
package com.selvovo.internal.commons.dashboard.ui.editor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.commons.dashboard.ui.editor.messages"; //$NON-NLS-1$

	public static String SharedDashboardEditorInput_Tasktop;
	public static String SharedDashboardEditorInput_Tasktop_Home;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
