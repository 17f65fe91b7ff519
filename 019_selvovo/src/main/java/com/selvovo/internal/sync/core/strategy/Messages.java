/*
 * Holds localized message strings for the sync strategy code. The static initializer calls
 * NLS.initializeMessages with BUNDLE_NAME, which fills each public static String field from the
 * bundle key of the same name.
 */
package com.selvovo.internal.sync.core.strategy;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.strategy.messages"; //$NON-NLS-1$

	/**
	 * Bound by TimeWorkedSynchronizer with two arguments: the unmapped user id, then the source
	 * repository URL.
	 */
	public static String TimeWorkedSynchronizer_UserNotMapped;

	public static String AttachmentSynchronizer_attachment_filtered;

	public static String AttachmentSynchronizer_GeneratedAttributeName;

	public static String AttachmentSynchronizer_Attachments_X_and_Y_Could_Not_Be_Compared;
	
	// -------------------------------------------------------------------------------------------
	// Constructor is private.
	// -------------------------------------------------------------------------------------------
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
