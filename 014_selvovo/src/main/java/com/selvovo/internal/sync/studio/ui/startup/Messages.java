/*
 * Holds the localized strings for the startup jobs and dialogs. NLS fills each public static field
 * from the bundle entry of the same name when the class loads.
 */
package com.selvovo.internal.sync.studio.ui.startup;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle, resolved in this package.
     */
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.startup.messages"; //$NON-NLS-1$

    public static String UIStartupJob_Name;

    public static String UIStartupJob_ProposedUpdates;

    public static String UIStartupJob_Update_Configuration_Title;

    public static String UIStartupJob_Update_Configuration_Question;

    public static String UIStartupJob_Generate_Schema_Title;

    public static String UIStartupJob_Generate_Schema_Question;

    public static String UIStartupJob_Generate;

    public static String UIStartupJob_Yes;

    public static String UIStartupJob_No;

    public static String UIStartupJob_AutoStart_Disabled;

    public static String AutoStartJob_Name;

    public static String ConfigurationUpdateJob_Name;

    public static String SchemaInvalidaterJob_Name;

    public static String GenerateSchemaStartupJob_Name;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private constructor, since only the static fields are used.
     */
    private Messages() {
    }
}
