/*
 * Turns time periods read from the server into an immutable list of Worklogs for one task, sorted
 * by start date. Callers set four inputs through the chained setters and then call buildWorklogs,
 * which rejects any missing input. It walks each period, then each unadjusted time sheet, then the
 * entries for the configured task, and makes one Worklog per non-empty actual. Worklogs are
 * gathered per time sheet so that those sharing an ID within that sheet can be dropped before they
 * join the result. The resource-to-person BiMap supplies each worker, and the provider supplies a
 * builder for each worklog.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.ca.ppm.crud.WorklogBuilderProvider;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.Actual;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForRead;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetEntryForRead;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetForRead;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Builds {@link Worklog}s from {@link TimePeriodForRead}s.
 */
public class PpmWorklogsBuilder {

    /**
     * All four inputs stay null until their setter runs. buildWorklogs checks each one, and the
     * private helpers call checkNotNull again so the nullable fields can be dereferenced.
     */
    private @Nullable
    List<TimePeriodForRead> timePeriods;

    private @Nullable
    Long internalTaskId;

    private @Nullable
    BiMap<PersonHandle, String> resourceIdsByPerson;

    private @Nullable
    WorklogBuilderProvider worklogBuilderProvider;

    public PpmWorklogsBuilder timePeriods(List<TimePeriodForRead> timePeriods) {
        this.timePeriods = timePeriods;
        return this;
    }

    public PpmWorklogsBuilder internalTaskId(Long internalTaskId) {
        this.internalTaskId = internalTaskId;
        return this;
    }

    public PpmWorklogsBuilder resourceIdsByPerson(BiMap<PersonHandle, String> resourceIdsByPerson) {
        this.resourceIdsByPerson = resourceIdsByPerson;
        return this;
    }

    public PpmWorklogsBuilder worklogBuilderProvider(WorklogBuilderProvider worklogBuilderProvider) {
        this.worklogBuilderProvider = worklogBuilderProvider;
        return this;
    }

    /**
     * Throws NullPointerException naming the first missing input. The fields are kept after a
     * build, so a second call rebuilds from the same inputs.
     */
    public List<Worklog> buildWorklogs() {
        Preconditions.checkNotNull(timePeriods, "Must provide timePeriods");
        Preconditions.checkNotNull(internalTaskId, "Must provide internalTaskId");
        Preconditions.checkNotNull(resourceIdsByPerson, "Must provide resourceIdsByPerson");
        Preconditions.checkNotNull(worklogBuilderProvider, "Must provide worklogBuilderProvider");

        return collectWorklogsFromTimePeriods();
    }

    private List<Worklog> collectWorklogsFromTimePeriods() {
        List<Worklog> worklogs = Lists.newArrayList();
        for (TimePeriodForRead timePeriod : Preconditions.checkNotNull(timePeriods)) {
            List<TimeSheetForRead> timeSheets = timePeriod.getTimeSheets();
            // Only sheets not superseded by another sheet in the same period are read. That helper
            // also throws if one resource has two such sheets.
            for (TimeSheetForRead timeSheet : getUnadjustedTimeSheets(timeSheets)) {
                // A fresh list per sheet keeps the duplicate-ID check within one sheet, so equal
                // IDs from different sheets never cancel each other.
                List<Worklog> tempWorklogs = Lists.newArrayList();
                for (TimeSheetEntryForRead timeSheetEntry : timeSheet.getTaskTimeSheetEntries()) {
                    if (isTimeSheetEntryForTask(timeSheetEntry)) {
                        tempWorklogs.addAll(timeSheetEntryToWorklogs(timeSheetEntry, timeSheet));
                    }
                }
                // Filter out all Worklogs that are the result of a TimeSheetEntry that got split
                worklogs.addAll(getWorklogsWithoutSplitTimeSheetEntries(tempWorklogs));
            }
        }
        sortWorklogs(worklogs);
        return ImmutableList.copyOf(worklogs);
    }

    /**
     * Sorts the Worklogs by start date
     * 
     * @param worklogs
     *            unsorted list
     */
    private void sortWorklogs(List<Worklog> worklogs) {
        // Collections.sort is stable, so worklogs with the same START date keep the order in which
        // they were gathered. actualToWorkLog sets START from the actual's date.
        Collections.sort(worklogs, new Comparator<Worklog>() {
            @Override
            public int compare(@Nullable
            Worklog wl1, @Nullable
            Worklog wl2) {
                Date date1 = (Date) Preconditions.checkNotNull(wl1).getAttributeChecked(WorklogFields.START);
                Date date2 = (Date) Preconditions.checkNotNull(wl2).getAttributeChecked(WorklogFields.START);
                return date1.compareTo(date2);
            }
        });
    }

    private List<TimeSheetForRead> getUnadjustedTimeSheets(List<TimeSheetForRead> timeSheets) {
        // aggregate a set of adjusted timesheet id's
        Set<Long> adjustedTimeSheetIds = Sets.newHashSet();
        // Every sheet's adjusted-sheet id is collected, so a sheet that any other sheet names here
        // counts as superseded. For example, sheet 11 with adjusted id 10 removes sheet 10 and
        // keeps sheet 11.
        for (TimeSheetForRead timeSheet : timeSheets) {
            adjustedTimeSheetIds.add(timeSheet.getAdjustedTimeSheetId());
        }

        List<TimeSheetForRead> results = Lists.newArrayList();
        List<String> resourceIds = Lists.newArrayList();
        // filter out all adjusted timesheets and add precondition that each resource has only one unadjusted timeSheet
        for (TimeSheetForRead timeSheet : timeSheets) {
            if (!adjustedTimeSheetIds.contains(timeSheet.getTimeSheetId())) {
                results.add(timeSheet);
                String resourceId = timeSheet.getResourceId();
                // Among the kept sheets each resource id may appear only once, and a second one
                // throws IllegalStateException. The message is formatted on every pass, not only
                // on failure.
                Preconditions.checkState(
                        !resourceIds.contains(resourceId),
                        MessageFormat.format("More than 1 unadjusted time sheet found for resource id {0}",
                                resourceId));
                resourceIds.add(resourceId);
            }
        }

        return ImmutableList.copyOf(results);
    }

    /**
     * Creates a new list of just those {@link Worklog}s that are from a whole {@link TimeSheetEntryForRead}, rather
     * than ones from a {@link TimeSheetEntryForRead} that was split
     */
    private List<Worklog> getWorklogsWithoutSplitTimeSheetEntries(List<Worklog> worklogs) {
        List<Worklog> nonSplitWorklogs = Lists.newArrayList();
        for (Worklog worklogToCheck : worklogs) {
            // A worklog is kept only when its ID occurs exactly once, so every copy of a repeated
            // ID is dropped, not just the extras. For example, IDs a, b, a yield only b.
            if (countOccurrence(worklogToCheck, worklogs) == 1) {
                nonSplitWorklogs.add(worklogToCheck);
            }
        }
        return nonSplitWorklogs;
    }

    /**
     * Counts how many times the provided {@link Worklog} appears in the list of {@link Worklog}s
     */
    private int countOccurrence(Worklog worklogToCheck, List<Worklog> worklogs) {
        int occurrencesOfWorklog = 0;
        for (Worklog worklog : worklogs) {
            // IDs are compared with String.equals, and the cast relies on the ID attribute being
            // the String that actualToWorkLog sets.
            if (((String) worklog.getAttributeChecked(WorklogFields.ID)).equals(worklogToCheck
                    .getAttributeChecked(WorklogFields.ID))) {
                occurrencesOfWorklog++;
            }
        }
        return occurrencesOfWorklog;
    }

    private boolean isTimeSheetEntryForTask(TimeSheetEntryForRead timeSheetEntry) {
        // Matches entries by internal task id using Long.equals, so an entry with a null task id
        // never matches.
        return Preconditions.checkNotNull(internalTaskId).equals(timeSheetEntry.getInternalTaskId());
    }

    private List<Worklog> timeSheetEntryToWorklogs(TimeSheetEntryForRead timeSheetEntry, TimeSheetForRead timeSheet) {
        List<Worklog> worklogs = Lists.newArrayList();
        for (Actual actual : timeSheetEntry.getActuals()) {
            if (!isActualEmpty(actual)) {
                worklogs.add(actualToWorkLog(actual, timeSheetEntry, timeSheet));
            }
        }
        return worklogs;
    }

    private boolean isActualEmpty(Actual actual) {
        // An actual counts as empty when its amount is null or equals 0.0 as a Double, and such
        // actuals produce no worklog.
        return (actual.getAmount() == null || actual.getAmount().equals(0.0));
    }

    private Worklog actualToWorkLog(Actual actual, TimeSheetEntryForRead timeSheetEntry, TimeSheetForRead timeSheet) {
        WorklogBuilder worklogBuilder = Preconditions.checkNotNull(worklogBuilderProvider).getWorklogBuilder();

        // The ID is built from the sheet id, the assignment id and the actual's date, and it is
        // the value that countOccurrence compares.
        String worklogId = PpmWorklogUtil.constructWorklogId(timeSheet.getTimeSheetId(),
                timeSheetEntry.getAssignmentId(), actual.getDate());
        worklogBuilder.setAttribute(WorklogFields.ID, worklogId);

        Duration duration = actualAmountToWorklogDuration(actual.getAmount());
        worklogBuilder.setAttribute(WorklogFields.DURATION, duration);
        worklogBuilder.setAttribute(WorklogFields.START, actual.getDate());

        String resourceId = timeSheet.getResourceId();
        // The sheet's resource must be a value in the BiMap, or IllegalStateException is thrown.
        // BiMap values are unique, so the inverse view then maps the resource back to exactly one
        // person.
        Preconditions
                .checkState(
                        Preconditions.checkNotNull(resourceIdsByPerson).containsValue(resourceId),
                        MessageFormat
                                .format(
                                        "Server returned time worked with unknown resource ''{0}''. This resource is not assigned to the task.",
                                        resourceId));
        PersonHandle worker = Preconditions.checkNotNull(resourceIdsByPerson).inverse().get(resourceId);

        worklogBuilder.setAttribute(WorklogFields.WORKER, worker);
        return worklogBuilder.create();
    }

    private Duration actualAmountToWorklogDuration(Double amount) {
        // convert from hours to milliseconds
        double millis = (amount * 60 * 60 * 1000);
        return Duration.create(Math.round(millis), TimeUnit.MILLISECONDS);
    }

}
