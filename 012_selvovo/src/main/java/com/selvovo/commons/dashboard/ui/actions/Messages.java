/*
 * Holds localized strings for the actions package. Its public static fields are filled from the
 * messages bundle by NLS when the class first loads. Each field name must match a key in that
 * bundle.
 */
package com.selvovo.commons.dashboard.ui.actions;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.commons.dashboard.ui.actions.messages";//$NON-NLS-1$

	public static String ConfigureBuildRepositoriesAction_Connect_to_a_Build_Repository;
	public static String ConfigureTaskRepositoriesAction_Add_Task_Repository;
	public static String ConfigureTaskRepositoriesAction_Connect_to_a_Task_Repository;

	static {
		// This runs in the static initializer, so every field is set before any code reads it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
		// should not be instantiated
	}
}
