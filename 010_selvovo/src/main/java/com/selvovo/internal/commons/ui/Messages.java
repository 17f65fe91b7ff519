/*
 * Holds the localized UI strings for this package. When the class loads, NLS fills each public
 * static String field from the messages bundle, matching field names to keys.
 */
package com.selvovo.internal.commons.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.commons.ui.messages"; //$NON-NLS-1$
	public static String PersonControl_Add_Reporter_to_Collaborator;
	public static String PersonControl_Collaborator_Information;
	public static String PersonControl_Do_not_ask_me_again;
	public static String PersonControl_Email_X;
	public static String PersonControl_Hide_Reported_Tasks_if_not_a_Collaborator;
	public static String PersonControl_Hide_Reported_Tasks_message;
	public static String PersonControl_Remove_Collaborator;
	public static String PersonControl_reporterInCC;
	public static String PersonControl_reporterNotInCC;
	public static String TasktopCommonsPlugin_Initializing_Tasktop_Commons;
	public static String TasktopCommonsPlugin_Migrating_Icon_Cache;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so no instances can be created outside this class; only the static fields are used.
	 */
	private Messages() {
	}
}
