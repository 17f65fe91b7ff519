/*
 * Holds the client's localized message strings; NLS fills each public static field from the bundle
 * named below when the class loads.
 */
package com.selvovo.internal.serena.sbm.core.client;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS assigns values by field name, so each field must match a key in this bundle.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.serena.sbm.core.client.messages"; //$NON-NLS-1$
	public static String SbmClient_Could_not_determine_type;
	public static String SbmClient_Deleting_item;
	public static String SbmClient_Inserting_item;
	public static String SbmClient_No_report_with_id;
	public static String SbmClient_Reading_item;
	public static String SbmClient_Retrieving_repository_configuration;
	public static String SbmClient_Running_query;
	public static String SbmClient_Updating_item;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
