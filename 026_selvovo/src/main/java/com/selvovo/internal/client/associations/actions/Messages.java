/*
 * Holds the localized strings for the association actions as public static fields. At class load,
 * NLS fills each field from the properties bundle named by BUNDLE_NAME, matching each key to a
 * field name.
 */
package com.selvovo.internal.client.associations.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.client.associations.actions.messages"; //$NON-NLS-1$

    public static String AbstractCustomRelationsProvider_0;

    public static String AbstractCustomRelationsProvider_1;

    public static String CreateAssociatedTaskAction_Cannot_Create_Links;

    public static String CreateAssociatedTaskAction_Create_New_Linked_Task;

    public static String CreateAssociatedTaskAction_local_task_only_supports_new_local_tasks;

    public static String CreateAssociatedTaskAction_New_Linked_Task;

    public static String CreateAssociatedTaskAction_Submit_Changes_First;

    public static String CreateAssociatedTaskAction_submit_first_msg;

    static {
	// initialize resource bundle
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so callers use only the static fields.
     */
    private Messages() {
    }
}
