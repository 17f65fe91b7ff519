/*
 * Exposes localized validation messages for the time editors; NLS fills each public static field
 * from the named bundle, by field name, when the class loads.
 */
package com.selvovo.internal.serena.sbm.ui.editors;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.serena.sbm.ui.editors.messages"; //$NON-NLS-1$

	public static String TimeAttributeEditor_invalid_time_value;

	public static String TimeSpanAttributeEditor_invalid_timespan_value;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
