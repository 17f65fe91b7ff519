/*
 * Localized labels for the task schema; when the class loads, NLS fills each public static String
 * field from the bundle key with the same name.
 */
package com.selvovo.commons.tasks.core;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.commons.core.messages"; //$NON-NLS-1$

	public static String TasktopTaskSchema_Select_to_Remove;
	public static String TasktopTaskSchema_Task_Relations;
	public static String TasktopTaskSchema_Sub_Tasks;
	public static String TasktopTaskSchema_Parent_Task;
	public static String TasktopTaskSchema_Effort;
	public static String TasktopTaskSchema_Add_CC;
	public static String TasktopTaskSchema_CC;
	public static String TasktopTaskSchema_Name;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances; callers read the static fields directly.
	 */
	private Messages() {
	}
}
