/*
 * Holds the localized message strings used by the markup casters, filled in from the "messages"
 * resource bundle in this package when the class is loaded.
 */
package com.selvovo.internal.sync.core.caster.markup;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS loads the properties resource under this base name.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.caster.markup.messages"; //$NON-NLS-1$

	/**
	 * NLS.initializeMessages assigns each public static field the bundle entry whose key equals
	 * the field name.
	 */
	public static String AbstractHtmlToMarkupCaster_Cannot_Parse_HTML;
	public static String AbstractHtmlToMarkupCaster_IO_Failure;
	public static String AbstractHtmlToMarkupCaster_Language_Does_Not_Support_Emmiting_Rich_Content;
	public static String AbstractMarkupToHtmlCaster_Line_Too_Long;
	public static String MarkupCasterFactory_No_WikiText_Languages_Detected;
	public static String MarkupToMarkupCaster_Language_Does_Not_Support_Emmiting_Rich_Content;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so nothing creates instances; the fields are read statically.
	 */
	private Messages() {
	}
}
