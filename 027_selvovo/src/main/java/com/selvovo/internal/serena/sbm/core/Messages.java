/*
 * Holds localized message strings as public static fields. The static initializer has NLS fill
 * each field from the properties bundle named by BUNDLE_NAME, matching bundle keys to field names.
 */
package com.selvovo.internal.serena.sbm.core;

import org.eclipse.osgi.util.NLS;

/**
 * NLS messages
 * 
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.serena.sbm.core.messages"; //$NON-NLS-1$

	public static String SbmCoreUtils_Feature_Disabled;

	public static String SbmTaskDataHandler_Project_id_required;
	public static String SbmTaskDataHandler_Task_kind_required;

	public static String SbmTaskSchema_Project_id_label;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
