/*
 * Exposes localized message texts as static string fields that Eclipse NLS fills from the messages
 * bundle when the class is first loaded, using each field name as its bundle key. The texts are
 * templates with numbered placeholders, filled in through NLS.bind as in ClarityTimeWorkedOnTask's
 * validation errors.
 */
package com.selvovo.internal.ca.clarity.ppm.core.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.selvovo.internal.ca.clarity.ppm.core.model.messages";

    public static String ClarityTimeWorkedOnTask_invalid_actual_date_time_set;

    public static String ClarityTimeWorkedOnTask_invalid_actual_date_timezone_set;

    public static String ClarityTimeWorkedOnTask_invalid_actual_date_0_before_start_1;

    public static String ClarityTimeWorkedOnTask_invalid_actial_date_0_before_finish_1;

    public static String ClarityTimeWorkedOnTask_invalid_actual_duplicate_date_0;

    public static String ClarityTimeWorkedUtil_The_time_sheet_0_has_split_assignment_1_which_is_not_supported;

    public static String ClarityTimeWorkedUtil_could_not_find_timesheet_0_in_periods_retrieved;

    public static String ClarityTimeWorkedUtil_could_not_find_timesheet_open_on_0_for_user_1;

    public static String ClarityTimeWorkedUtil_invalid_actual_duration_0_allowed_precision_is_1_h;

    public static String ClarityTimeWorkedUtil_invalid_time_worked_attribute_0;

    public static String ClarityTimeWorkedUtil_TimeSheetNotOpen;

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
