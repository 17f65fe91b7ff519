/*
 * Eclipse NLS message holder. The static block loads the bundle named by BUNDLE_NAME and assigns
 * each public static String field the value whose key matches the field's name, so renaming a
 * field also means renaming its key in the bundle.
 */
package com.selvovo.internal.sync.core.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.util.messages"; //$NON-NLS-1$

	public static String AbstractXmlWriter_failed_to_parse_xml;
	public static String AbstractXmlWriter_failed_to_parse_xml_from_stream;
	public static String SyncAttachmentSource_Stream_Length_X_Does_Not_Match_Y_for_Z;
	public static String SyncAttachmentSource_Streamlength_is_Longer_Than_expected_X_for_Y;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
