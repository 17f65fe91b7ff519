/*
 * Holds the scope wizard's localized strings; the static block fills each public field from the
 * bundle entry whose key matches that field's name.
 */
package com.selvovo.internal.sync.studio.ui.wizards.scope;

import org.eclipse.osgi.util.NLS;

public class Messages {

	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.wizards.scope.messages";//$NON-NLS-1$

	public static String SyncScopePage_Title;
	public static String SyncScopePage_Description;
	public static String SyncScopePage_RefreshMetadataJob;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
