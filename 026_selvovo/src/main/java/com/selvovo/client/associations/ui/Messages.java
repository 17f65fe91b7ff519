/*
 * Loads the localized strings for the relations UI. The static block runs NLS.initializeMessages
 * once, when the class is first used, and fills each public static String field from the bundle
 * entry whose key equals the field name. The private constructor prevents instances.
 */
package com.selvovo.client.associations.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves properties files under this base name, so it has to match where the bundle
	 * lives.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.client.associations.ui.messages"; //$NON-NLS-1$
	public static String AbstractTaskRelationsPart_Add;
	public static String AbstractTaskRelationsPart_Cannot_Create_Backlink;
	public static String AbstractTaskRelationsPart_Cannot_create_backlink_X_Y_has_ougoing_changes;
	public static String AbstractTaskRelationsPart_Create_Backlink;
	public static String AbstractTaskRelationsPart_Enter_the_url_or;
	public static String AbstractTaskRelationsPart_Filter_Completed;
	public static String AbstractTaskRelationsPart_Link;
	public static String AbstractTaskRelationsPart_no_backlink_task_does_not_support_links;
	public static String AbstractTaskRelationsPart_no_backlink_wrong_link_type;
	public static String AbstractTaskRelationsPart_Parent;
	public static String AbstractTaskRelationsPart_Parents;
	public static String AbstractTaskRelationsPart_Subtask;
	public static String AbstractTaskRelationsPart_Subtasks;
	public static String AbstractTaskRelationsPart_Tooltip_Create_Backlink;
	public static String AbstractTaskRelationsPart_No_Backlink_Not_In_Task_List;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
