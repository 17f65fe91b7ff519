/*
 * Holds externalized UI strings for the views package; the static initializer has NLS assign each
 * public static String field the bundle value whose key matches the field name.
 */
package com.selvovo.internal.server.oslc.adapter.ui.views;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings
 */
public class Messages extends NLS {
    public static String OSLCAdapterContentProvider_Only_valid_for_tree_viewer;
    private static final String BUNDLE_NAME = "com.selvovo.internal.server.oslc.adapter.ui.views.messages"; //$NON-NLS-1$

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
