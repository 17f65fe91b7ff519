/*
 * Collects time periods, possibly over several calls, and merges those with the same start date
 * into one period that holds all their time sheets. addTimePeriods appends to a shared map keyed
 * by start date. getMergedTimePeriods then returns one period per start date, in ascending order
 * because the map is a TreeMap. Periods with the same start but a different finish date or
 * open-for-entry flag make the merge throw IllegalStateException.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForRead;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetForRead;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TimePeriodAggregator {
    /**
     * Map of start date to time period with that start date. Since multiple time periods can overlap and we want to
     * merge them, each date maps to a list of time periods
     */
    Map<Date, List<TimePeriodForRead>> timePeriodsByDate = new TreeMap<Date, List<TimePeriodForRead>>();

    public void addTimePeriods(Collection<TimePeriodForRead> timePeriods) {
        for (TimePeriodForRead timePeriod : timePeriods) {
            Date timePeriodKey = timePeriod.getStartDate();
            // Periods are keyed by start date alone, so a period with a start date already present
            // joins the existing list.
            List<TimePeriodForRead> existingTimePeriods = timePeriodsByDate.get(timePeriodKey);
            if (existingTimePeriods == null) {
                existingTimePeriods = new ArrayList<TimePeriodForRead>();
                timePeriodsByDate.put(timePeriodKey, existingTimePeriods);
            }
            existingTimePeriods.add(timePeriod);
        }
    }

    public List<TimePeriodForRead> getMergedTimePeriods() {
        ImmutableList.Builder<TimePeriodForRead> uniqueTimePeriodList = ImmutableList.builder();
        // Calling this again rebuilds the result from the same map, including any periods added
        // since the last call.
        for (List<TimePeriodForRead> overlappingTimePeriods : timePeriodsByDate.values()) {
            uniqueTimePeriodList.add(mergeTimePeriods(overlappingTimePeriods));
        }
        return uniqueTimePeriodList.build();
    }

    private TimePeriodForRead mergeTimePeriods(List<TimePeriodForRead> overlappingTimePeriods) {
        // Each list holds at least one period, because addTimePeriods creates a list only when
        // adding to it.
        TimePeriodForRead firstTimePeriod = overlappingTimePeriods.iterator().next();
        if (overlappingTimePeriods.size() > 1) {
            List<TimeSheetForRead> mergedTimeSheets = new ArrayList<TimeSheetForRead>();
            for (TimePeriodForRead timePeriod : overlappingTimePeriods) {
                // The first period is also checked against itself, which always passes.
                assertSameTimePeriod(firstTimePeriod, timePeriod);
                // A period with a null time-sheet list adds nothing but does not stop the merge.
                if (timePeriod.getTimeSheets() != null) {
                    mergedTimeSheets.addAll(timePeriod.getTimeSheets());
                }
            }
            // For example, two periods starting on the same date with 2 and 3 sheets give one
            // period based on the first, holding all 5 sheets in the order they were added.
            return firstTimePeriod.copyAndSetTimesheets(mergedTimeSheets);
        } else {
            // A lone period is returned as given, so its sheets are left as they are, even if
            // null.
            return firstTimePeriod;
        }
    }

    private void assertSameTimePeriod(TimePeriodForRead timePeriodA, TimePeriodForRead timePeriodB) {
        // The message is formatted on every call from both periods' string forms, not only when a
        // check fails.
        String message = MessageFormat.format(
                "Expected time periods ''{0}'' and ''{1}'' to be the same but they were not.", timePeriodA,
                timePeriodB);

        Preconditions.checkState(timePeriodA.getStartDate().equals(timePeriodB.getStartDate()), message);
        Preconditions.checkState(timePeriodA.getFinishDate().equals(timePeriodB.getFinishDate()), message);
        Preconditions.checkState(timePeriodA.isOpenForTimeEntry().equals(timePeriodB.isOpenForTimeEntry()), message);
    }
}
