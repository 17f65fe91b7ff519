/*
 * Holds the localized label and tooltip of the new subtask action as static fields. Eclipse NLS
 * fills them from the actions messages bundle when the class loads.
 */
package com.selvovo.internal.hp.qc.ui.editor.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.ui.editor.actions.messages"; //$NON-NLS-1$

    public static String NewQCSubTaskAction_Subtask;

    public static String NewQCSubTaskAction_Create_a_new_subtask;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
