/*
 * Holds the localized strings for the task data editor; when the class loads, NLS fills each
 * public static String field from the bundle entry of the same name.
 */
package com.selvovo.internal.sync.studio.ui.editors.taskdata;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.editors.taskdata.messages";

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String TaskDataEditor_Updating;

	public static String TaskDataEditorPart_Task_error;
	public static String TaskDataEditorPart_Copy_Id;
	public static String TaskDataEditorPart_Copy_Value;
}
