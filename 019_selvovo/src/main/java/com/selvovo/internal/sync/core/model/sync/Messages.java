/*
 * Holds localized message texts for the sync model; loading the class makes NLS fill each public
 * static String field from the named properties bundle.
 */
package com.selvovo.internal.sync.core.model.sync;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.model.sync.messages"; //$NON-NLS-1$

    public static String RepositoryUrlStore_previousUrlEqualToTheCurrentUrl;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
