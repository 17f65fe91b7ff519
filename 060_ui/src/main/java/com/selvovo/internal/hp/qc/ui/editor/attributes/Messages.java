/*
 * Holds the Add Comment button label as a static field that Eclipse NLS fills from the attributes
 * messages bundle when the class loads.
 */
package com.selvovo.internal.hp.qc.ui.editor.attributes;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.ui.editor.attributes.messages"; //$NON-NLS-1$

    public static String QCCommentAttributeEditor_Add_Comment;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
