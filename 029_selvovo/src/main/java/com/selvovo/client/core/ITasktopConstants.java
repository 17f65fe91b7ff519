/*
 * Shared string constants: a properties file name, preference keys, time tracking messages,
 * reporting and association keys, and family ids for grouping background jobs.
 */
package com.selvovo.client.core;

public interface ITasktopConstants {

    public static final String FILENAME_TASKTOP_PROPERTIES = "tasktop.properties"; //$NON-NLS-1$

    /** whether to show the menu bar */
    public static final String PREF_SHOW_MENU_BAR = "com.selvovo.show.menu.bar"; //$NON-NLS-1$

    /**
     * Held as a String despite its name, so a caller needing the number must parse it, e.g.
     * Integer.parseInt gives 30.
     */
    public static final String TRIAL_DURATION_DAYS_INT = "30"; //$NON-NLS-1$

    public static final String ENABLE_TIME_SHORT_MESSAGE = "Enable Time Tracking";
    public static final String ENABLE_TIME_LONG_MESSAGE = "Enable Time Tracking to persist time tracking data.";
    
    public static final String TOSUBMIT = "com.selvovo.reporting.tosubmit"; //$NON-NLS-1$

    public static final String TOTAL_LAST_ACTIVE = "com.selvovo.reporting.lastactive"; //$NON-NLS-1$

    public static final String ACTIVE_TIME = "com.selvovo.reporting.active"; //$NON-NLS-1$

    public static final String SUBTASKS = "com.selvovo.associations.subtasks"; //$NON-NLS-1$

    /**
     * Job family ids are plain strings; jobs that report belonging to a family can be found or
     * cancelled together through the Eclipse job manager.
     */
    public static final String ID_BROWSER_JOB_FAMILY = "com.selvovo.web.ui.browser.jobs"; //$NON-NLS-1$
    public static final String ID_CALENDAR_JOB_FAMILY = "com.selvovo.calendar.ui.jobs"; //$NON-NLS-1$
    @Deprecated
    public static final String ID_TASKTOP_JOB_FAMILY = "com.selvovo.ui.jobs"; //$NON-NLS-1$,
    public static final String ID_RESOURCES_JOB_FAMILY = "com.selvovo.resources.ui.jobs"; //$NON-NLS-1$,
    public static final String ID_OUTLOOK_JOB_FAMILY = "com.selvovo.microsoft.outlook.ui.jobs"; //$NON-NLS-1$,
    @Deprecated
    public static final String ID_TASKS_JOB_FAMILY = "com.selvovo.tasks.ui.jobs"; //$NON-NLS-1$,

    public static final String PREF_SYSTEM_TIMING_ENABLED = "com.selvovo.monitoring.system.timing.enabled"; //$NON-NLS-1$
}
