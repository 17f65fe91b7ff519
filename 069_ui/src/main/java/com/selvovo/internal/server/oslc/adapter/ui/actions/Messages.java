/*
 * Holds localized strings for the actions package. The static block has NLS fill each public
 * static String field from the messages bundle, using the entry whose key matches the field name.
 */
package com.selvovo.internal.server.oslc.adapter.ui.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.server.oslc.adapter.ui.actions.messages"; //$NON-NLS-1$
    public static String OpenOSLCFacadePropertiesAction_Configure_oslc;
    public static String OpenOSLCFacadePropertiesAction_No_properties_defined;
    public static String OpenOSLCFacadePropertiesAction_Tasktop_Sync;
    public static String OpenOSLCFacadePropertiesAction_Unable_to_open_properties;
    public static String OpenSyncElementAction_Open;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * This private constructor leaves no instances; the class only carries static fields.
     */
    private Messages() {
    }
}
