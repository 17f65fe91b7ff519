/*
 * Gives typed access to the strings of the configuration view: NLS.initializeMessages, run once
 * when the class loads, fills each public static String field from the properties bundle named by
 * BUNDLE_NAME, matching bundle keys to field names.
 */
package com.selvovo.internal.sync.studio.ui.views.configuration;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.views.configuration.messages"; //$NON-NLS-1$

    public static String SyncMappingsView_Error_notifying_listener;

    public static String SyncMappingsView_Get_started;

    public static String SyncMappingsView_You_have_no_mappings_defined;

    public static String SyncMappingsView_ExpandAll;

    public static String SyncMappingsView_CollapseAll;

    public static String SyncMappingsView_FilterHint;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class serves only as a holder of static message fields.
     */
    private Messages() {
    }
}
