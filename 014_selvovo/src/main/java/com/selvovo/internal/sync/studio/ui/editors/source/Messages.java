/*
 * Loads the source page's localized strings: on first class load, NLS fills each public static
 * String field from the messages bundle entry that has the same key.
 */
package com.selvovo.internal.sync.studio.ui.editors.source;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.editors.source.messages"; //$NON-NLS-1$

	public static String SourceEditorPage_Source;

	public static String SourceEditorPage_SourceFormatIsLost;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
