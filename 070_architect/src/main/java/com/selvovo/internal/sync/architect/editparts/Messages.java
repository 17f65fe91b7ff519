/*
 * NLS fills each public static String field from the bundle named below, matching field names to
 * keys, once when the class is loaded.
 */
package com.selvovo.internal.sync.architect.editparts;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.architect.editparts.messages";//$NON-NLS-1$
	public static String TaskMappingMonitorEditPart_OpeningEditorError;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
