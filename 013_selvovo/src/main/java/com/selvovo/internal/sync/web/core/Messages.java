/*
 * Binds each static String field to its entry in the messages resource bundle through NLS when the
 * class first loads.
 */
package com.selvovo.internal.sync.web.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.web.core.messages";//$NON-NLS-1$

    public static String WebUiPlugin_CannotGetWebRoot;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
