/*
 * Holds this package's localized strings. The static initializer has NLS fill each public static
 * String field from the properties bundle named by BUNDLE_NAME, matching each field name to a key
 * in the bundle.
 */
package com.selvovo.commons.dashboard.ui.pages.learn;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	/**
	 * Base name of the properties bundle. NLS binds fields to keys by exact name, so renaming a
	 * field also means renaming its key in the bundle.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.commons.dashboard.ui.pages.learn.messages"; 
	public static String ConfigurationAction_Mark_Incomplete;
	public static String ConfigurationStep_Tasktop;
	public static String ConfigurationStep_Watch_a_short_introduction_video_online;
	public static String DefaultLearnSetupUtil_Activate;
	public static String DefaultLearnSetupUtil_Activate_created_in_step_1;
	public static String DefaultLearnSetupUtil_Browsing_focused;
	public static String DefaultLearnSetupUtil_clicking_on_it_in_task_list;
	public static String DefaultLearnSetupUtil_Create_new_query;
	public static String DefaultLearnSetupUtil_Create_new_task;
	public static String DefaultLearnSetupUtil_Create_private_task;
	public static String DefaultLearnSetupUtil_Focus_code_documents;
	public static String DefaultLearnSetupUtil_Showing_only_relevant;
	public static String DefaultLearnSetupUtil_Using_focused_view;
	public static String DefaultLearnSetupUtil_Views_can_be_focused;
	public static String TasktopSetupPagePart_Dont_Show_This_Page;
	public static String TasktopSetupPagePart_Learn_Tasktop;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class is used only through its static fields and is never instantiated.
	 */
	private Messages() {
	}
}
