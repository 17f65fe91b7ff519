/*
 * Holds localized strings for the architect editor and its label provider. NLS.initializeMessages
 * runs once when the class loads and gives each public static String field the value of the key
 * with the same name in the messages bundle.
 */
package com.selvovo.internal.sync.architect.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.architect.ui.messages"; //$NON-NLS-1$

	private Messages() {
		// Do not instantiate
	}

	public static String ArchitectEditor_Name;
	public static String ArchitectEditor_UpdateJobDescription;

	public static String ArchitectLabelProvider_MissingRepos;
	public static String ArchitectLabelProvider_Problems;
	public static String ArchitectLabelProvider_MultipleItems;
	public static String ArchitectLabelProvider_Tasks;
	public static String ArchitectLabelProvider_Users;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
