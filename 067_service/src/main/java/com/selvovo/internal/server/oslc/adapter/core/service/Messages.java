/*
 * Loads the localized message texts from the messages bundle into the public static String fields
 * by field name through NLS, so callers read each field as ready text.
 */
package com.selvovo.internal.server.oslc.adapter.core.service;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.server.oslc.adapter.core.service.messages"; //$NON-NLS-1$

	public static String OslcQuerySelectingTaskListIndex_Could_Not_Get_Task_Data;

	public static String TaskListIndexServiceBean_Reindexing_Oslc_Task_List_On_Startup;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class only serves as a holder of static message fields.
	 */
	private Messages() {
	}
}
