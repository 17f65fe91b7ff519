/*
 * Holds the localized strings for migration operation names and for an operation-creation error.
 * The static block calls NLS.initializeMessages, which fills each public static field from the
 * bundle named by BUNDLE_NAME, matching keys to field names.
 */
package com.selvovo.sync.core.migration.sdk;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.sync.core.migration.sdk.messages"; //$NON-NLS-1$


    public static String MigrateOperationType_Comments;
    public static String MigrateOperationType_Config;
    public static String MigrateOperationType_Database;
    public static String MigrateOperationType_LocalStoreAuthentication;
    public static String MigrateOperationType_LocalStoreDeleted;
    public static String MigrateOperationType_LocalStoreCreated;
    public static String MigrateOperationFactory_ErrorCreatingOperation;

    static {
        // initialize resource bundles
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }

}
