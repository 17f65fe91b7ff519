/*
 * Holds the localized texts for the web container start and stop jobs. The static block has NLS
 * fill each public field from the bundle entry whose key matches the field's name.
 */
package com.selvovo.internal.sync.studio.ui.actions.jobs;

import org.eclipse.osgi.util.NLS;

public class Messages {
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.actions.jobs.messages";

	public static String StartErrorMessage;
	
	public static String WebContainerStoppingWarningMessage;
	
	public static String WebContainerAlreadyStartingWarningMessage;
	
	public static String StopErrorMessage;
	
	public static String WebContainerStartingWarningMessage;

	public static String WebContainerAlreadyStoppingWarningMessage;
	
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
