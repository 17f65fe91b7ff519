/*
 * Localized strings for the attachment filters. At class load, NLS fills each public static String
 * field from the bundle entry whose key matches the field name.
 */
package com.selvovo.sync.core.attachment;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.sync.core.attachment.messages"; //$NON-NLS-1$

	public static String AttachmentFileSizeFilter_attachment_too_large;
	public static String AttachmentFileSizeFilter_maximum_negative;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
