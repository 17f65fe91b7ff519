/*
 * Turns a ConnectorException raised while writing a timesheet into a readable message. It matches
 * the start of the exception message against four server error codes, and each code has its own
 * MessageFormat template. The timesheet ID goes into most templates. For a missing time period,
 * the period's start and finish dates go in instead. Any other message is passed through
 * unchanged, after the timesheet ID.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForWrite;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetForWrite;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmWorklogErrorConverter {

    static final String ERROR_TIMESHEET_CHANGED = "XOG-2015";

    static final String ERROR_TIMESHEET_SUBMITTED = "XOG-2014";

    static final String ERROR_TIMESHEET_ADJUSTED = "XOG-2013";

    static final String ERROR_TIMEPERIOD_NOT_FOUND = "XOG-2019";

    /**
     * MessageFormat pattern where {0} and {1} are the period's start and finish dates and {2} is
     * the server code.
     */
    static final String COULD_NOT_FIND_OPEN_TIME_PERIOD =
            "Could not find an open time period containing both {0} and {1}. "
                    + "Either the time period does not exist, it is closed or the dates actually span two timeperiods. "
                    + "In the latter case, manually create a timesheet for one of the time periods and retry. Server error code: {2}.";

    static final String COULD_NOT_WRITE_ADJUSTED_TIMESHEET =
            "Could not write to timesheet {0}. Adjusted timesheets cannot be altered through remote API. Server error code {1}";

    static final String TIMESHEET_CHANGED = "Timesheet has changed in the meantime. Server error code {0}.";

    static final String TIMESHEET_ALREADY_SUBMITTED =
            "Could not write to timesheet {0}. Timesheet is already submitted. Server error code {1}.";

    static final String UKNOWN_ERROR = "Could not write to timesheet {0}. {1}";

    static String toError(ConnectorException ex, TimePeriodForWrite timePeriod,
            @Nullable TimeSheetForWrite timeSheet) {
        // A null timeSheet falls back to this placeholder, so every template that needs an ID
        // still gets one.
        String timeSheetId = "Unknown Timesheet";
        if (timeSheet != null) {
            timeSheetId = String.valueOf(timeSheet.getTimeSheetId());
        }
        // The codes are matched by prefix, so text after the code does not affect which branch is
        // taken; none of the four codes is a prefix of another, so the order of the checks does
        // not change the result.
        if (ex.getMessage().startsWith(ERROR_TIMESHEET_ADJUSTED)) {
            return MessageFormat.format(COULD_NOT_WRITE_ADJUSTED_TIMESHEET, timeSheetId, ERROR_TIMESHEET_ADJUSTED);
        } else if (ex.getMessage().startsWith(ERROR_TIMESHEET_SUBMITTED)) {
            return MessageFormat.format(TIMESHEET_ALREADY_SUBMITTED, timeSheetId, ERROR_TIMESHEET_SUBMITTED);
        } else if (ex.getMessage().startsWith(ERROR_TIMESHEET_CHANGED)) {
            // This is the only template without a timesheet ID, so timeSheetId is ignored here.
            return MessageFormat.format(TIMESHEET_CHANGED, ERROR_TIMESHEET_CHANGED);
        } else if (ex.getMessage().startsWith(ERROR_TIMEPERIOD_NOT_FOUND)) {
            // The dates are formatted as yyyy-MM-dd'T'HH:mm:ss in UTC, which is the same form used
            // for time period dates elsewhere.
            return MessageFormat.format(COULD_NOT_FIND_OPEN_TIME_PERIOD,
                    CaPpmWorklogUtil.dateToTimePeriodDateString(timePeriod.getStartDate()),
                    CaPpmWorklogUtil.dateToTimePeriodDateString(timePeriod.getFinishDate()),
                    ERROR_TIMEPERIOD_NOT_FOUND);
        } else {
            // The raw exception text is passed as an argument, not as a pattern, so quotes or
            // braces in it are inserted literally.
            return MessageFormat.format(UKNOWN_ERROR, timeSheetId, ex.getMessage());
        }
    }

}
