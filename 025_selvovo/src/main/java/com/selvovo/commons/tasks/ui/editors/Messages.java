/*
 * Declares the localized texts for the rich HTML editor's missing-browser notice, its FAQ link and
 * its external browser link, loaded from the messages bundle at class initialization.
 */
package com.selvovo.commons.tasks.ui.editors;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.commons.tasks.ui.editors.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String TasktopRichHtmlAttributeEditor_Embedded_browser_not_available;

	public static String TasktopRichHtmlAttributeEditor_See_FAQ_for_details;

	public static String TasktopRichHtmlAttributeEditor_View_in_external_browser;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
