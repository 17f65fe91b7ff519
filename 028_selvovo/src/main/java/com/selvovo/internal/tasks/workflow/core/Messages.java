/*
 * Holds this package's localized message text; the static block loads the named bundle and fills
 * each public String field from the key of the same name.
 */
package com.selvovo.internal.tasks.workflow.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.selvovo.internal.tasks.workflow.core.messages"; //$NON-NLS-1$

	public static String WorkflowManager_No_registered_handler_for_scripts_of_type_X;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
