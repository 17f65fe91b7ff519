/*
 * Holds localized strings for the dashboard UI. The static initializer fills each public static
 * String field from the messages bundle by matching field names to keys, so a field and its key
 * must be renamed together.
 */
package com.selvovo.internal.commons.dashboard.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.commons.dashboard.ui.messages"; //$NON-NLS-1$

	public static String TasktopExtensionsEditorInput_Download_connectors;
	public static String TasktopExtensionsEditorPage_Install_connectors;
	public static String TasktopExtensionsEditorPage_Install_not_supported;
	public static String TasktopExtensionsEditorPageFactory_get_more_connectors;

	public static String TasktopExtensionsEditorPageFactory_Install_connectors_and_updates;
	public static String TasktopExtensionsEditorPageFactory_Install_more_with_a_click;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The constructor is private because the class only holds static fields.
	 */
	private Messages() {
	}
}
