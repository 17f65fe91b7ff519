/*
 * Localized title and message for the sync event import confirmation dialog, filled by NLS from
 * this package's messages bundle when the class first loads.
 */
package com.selvovo.internal.sync.studio.ui.persistance;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.persistance.messages"; //$NON-NLS-1$

	public static String SyncEventImportHandler_confirmTitle;

	public static String SyncEventImportHandler_confirmRunMessage;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
