/*
 * Holds localized labels for the schedulable job edit page, which NLS fills from the jobs messages
 * bundle when the class loads.
 */
package com.selvovo.internal.sync.studio.ui.wizards.jobs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.wizards.jobs.messages"; //$NON-NLS-1$
    public static String SchedulableJobEditPage_CreateJob;
    public static String SchedulableJobEditPage_CronHelp;
    public static String SchedulableJobEditPage_Description;
    public static String SchedulableJobEditPage_EditJob;
    public static String SchedulableJobEditPage_Name;
    public static String SchedulableJobEditPage_Schedule;
    public static String SchedulableJobEditPage_Type;

    static {
	// initialize resource bundle
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Not instantiable; only the static fields are used.
     */
    private Messages() {
    }
}
