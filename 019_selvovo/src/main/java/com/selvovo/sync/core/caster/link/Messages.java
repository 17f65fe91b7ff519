/*
 * Holds the localized strings for the link casters. The static initializer fills each public
 * static String field from the bundle entry of the same name through NLS.initializeMessages. The
 * private constructor blocks instances.
 */
package com.selvovo.sync.core.caster.link;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class for externalizing messages
 * 
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.selvovo.sync.core.caster.link.messages"; //$NON-NLS-1$

	public static String TaskLinkToOslcLinkCaster_missing_port;
	public static String TaskLinkToOslcLinkCaster_missing_protocol;
	public static String TaskLinkToOslcLinkCaster_missing_host;
	public static String TaskLinkToOslcLinkCaster_missing_oslc;
	public static String TaskLinkToOslcLinkCaster_description;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
