/*
 * Holds localized strings for this package. At class load, NLS fills each public static field from
 * the messages properties bundle by matching the field name to a key.
 */
package com.selvovo.atlassian.jira.sync.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.atlassian.jira.sync.core.messages"; //$NON-NLS-1$
	public static String JiraRepositoryConnectorAdapter_Error_Getting_List_of_JIRA_Projects;
	public static String JiraSyncAdapter_Invalid_Custom_Field_Number_Value;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
