/*
 * Holds localized message texts: the static block loads the properties bundle named by BUNDLE_NAME
 * and fills each public static String with the value of the key matching its name.
 */
package com.selvovo.internal.sync.core.scheduler;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * NLS resolves this base name through the class loader, and keys in the bundle must match the
     * field names below exactly.
     */
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.scheduler.messages"; //$NON-NLS-1$

    public static String DefaultSchedulerService_JobMissingName;
    public static String DefaultSchedulerService_JobMissingType;
    public static String DefaultSchedulerService_JobMissingSchedule;
    public static String DefaultSchedulerService_UnknownJobType;
    public static String DefaultSchedulerService_ScheduleTokens;
    public static String DefaultSchedulerService_ScheduleInvalidExpression;
    public static String DefaultSchedulerService_ScheduleParseException;
    public static String DefaultSchedulerService_JobCreationError;
    public static String DefaultSchedulerService_NegativeSchedule;
    public static String MetricsEmailJob_Description;
    public static String StatisticsEmailJob_Description;
    public static String QueryChangeDetectorJob_Description;
    public static String TaskChangeDetectorJob_Description;
    public static String RefreshRepositoryConfigurationJob_Description;
    public static String RefreshSchemaJob_Description;

    /**
     * Private constructor, since only the static fields are used.
     */
    private Messages() {
    }

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
