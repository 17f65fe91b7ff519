/*
 * Supplies localized strings for the editor part; the static initializer has NLS fill each public
 * static String field from the named messages bundle by field name.
 */
package com.selvovo.internal.hp.qc.ui.editor.parts;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.ui.editor.parts.messages"; //$NON-NLS-1$
	public static String QCRichHtmlAttributePart_Add_latest;
	public static String QCRichHtmlAttributePart_Repository;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
