/*
 * Holds localized label text for the model package, which NLS loads into the single static field
 * when the class is first used.
 */
package com.selvovo.internal.server.oslc.adapter.ui.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.server.oslc.adapter.ui.model.messages"; //$NON-NLS-1$
    public static String OSLCPropertiesWrapper_OSLC_Linking;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
