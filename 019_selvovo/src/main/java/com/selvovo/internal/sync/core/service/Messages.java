/*
 * Holds localized message strings for the sync context management service. NLS fills the public
 * static fields from the bundle named by BUNDLE_NAME when the class is first loaded.
 */
package com.selvovo.internal.sync.core.service;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.service.messages"; //$NON-NLS-1$

	public static String SyncContextManagementService_Marking_aborted_contexts_as_read;
	public static String SyncContextManagementService_Failing_incomplete_contexts;
	public static String SyncContextManagementService_Failed_to_clean_queue;
	public static String SyncContextManagementService_Found_In_Invalid_State;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances are made; only the static fields are read.
	 */
	private Messages() {
	}
}
