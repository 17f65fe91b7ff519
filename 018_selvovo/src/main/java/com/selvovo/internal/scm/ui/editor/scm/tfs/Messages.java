/*
 * Holds the localized strings for the TFS handler. The static block has NLS fill each public
 * static field from the messages bundle by matching field name to key, so fields and keys must
 * stay in sync.
 */
package com.selvovo.internal.scm.ui.editor.scm.tfs;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("javadoc")
public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.scm.ui.editor.scm.tfs.messages"; //$NON-NLS-1$

    public static String TfsRepositoryHandler_0;
    public static String TfsRepositoryHandler_1;
    public static String TfsRepositoryHandler_2;
    public static String TfsRepositoryHandler_No_default_client_installed;
    public static String TfsRepositoryHandler_Retrieving_changesets_for_X;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
