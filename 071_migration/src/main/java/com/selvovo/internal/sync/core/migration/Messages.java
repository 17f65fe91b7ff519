/*
 * Holds the localized error texts used by OldH2Database. NLS fills each public static field at
 * class load from the messages bundle entry with the same name. The private constructor prevents
 * instances.
 */
package com.selvovo.internal.sync.core.migration;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.migration.messages"; //$NON-NLS-1$

    public static String OldH2Database_Error_Initializing_Database;
    public static String OldH2Database_Unable_To_Set_Allow_Literals;
    public static String OldH2Database_Unable_To_Load_Database_Driver;
    public static String OldH2Database_Unable_To_Initialize_Persistence_Database;
    public static String OldH2Database_Unable_To_Close_Database;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
