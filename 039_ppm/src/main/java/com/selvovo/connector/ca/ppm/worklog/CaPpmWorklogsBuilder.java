/*
 * Turns time periods read from the server into worklogs for one artifact. Callers set the time
 * periods and a WorklogBuilderProvider, then call buildWorklogs. The loop walks each period's
 * timesheets and skips any timesheet that another one names as adjusted. It keeps the entries the
 * subclass accepts and converts each non-empty actual into a worklog. It then drops worklogs whose
 * ID repeats within one timesheet and sorts the rest by start date. Subclasses supply the entry
 * match and the ID scheme, and workers are looked up by resource unique name through
 * ArtifactService.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.ca.ppm.crud.CaPpmRetrievePersonHandler;
import com.selvovo.connector.ca.ppm.crud.WorklogBuilderProvider;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.Actual;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForRead;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetEntryForRead;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetForRead;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonHandleSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public abstract class CaPpmWorklogsBuilder {

    /**
     * This stays null until timePeriods() is called, and buildWorklogs refuses to run without it.
     */
    @Nullable
    private List<TimePeriodForRead> timePeriods;

    @Nullable
    private WorklogBuilderProvider worklogBuilderProvider;

    private final ArtifactService service;

    public CaPpmWorklogsBuilder(ArtifactService service) {
        this.service = service;
    }

    public CaPpmWorklogsBuilder timePeriods(List<TimePeriodForRead> timePeriods) {
        this.timePeriods = timePeriods;
        return this;
    }

    public CaPpmWorklogsBuilder worklogBuilderProvider(WorklogBuilderProvider worklogBuilderProvider) {
        this.worklogBuilderProvider = worklogBuilderProvider;
        return this;
    }

    /**
     * Both setters must have been called first. Each call rebuilds the whole list from the stored
     * time periods.
     */
    public List<Worklog> buildWorklogs() {
        Preconditions.checkNotNull(timePeriods, "Must provide timePeriods");
        Preconditions.checkNotNull(worklogBuilderProvider, "Must provide worklogBuilderProvider");

        return collectWorklogsFromTimePeriods();
    }

    private List<Worklog> collectWorklogsFromTimePeriods() {
        List<Worklog> worklogs = new ArrayList<>();

        for (TimePeriodForRead timePeriod : Preconditions.checkNotNull(timePeriods)) {
            List<TimeSheetForRead> timeSheets = timePeriod.getTimeSheets();
            for (TimeSheetForRead timeSheet : getUnadjustedTimeSheets(timeSheets)) {
                // The worklogs of one timesheet are gathered separately, so the repeated-ID check
                // below compares IDs only within that timesheet.
                List<Worklog> tempWorklogs = new ArrayList<>();
                for (TimeSheetEntryForRead timeSheetEntry : timeSheet.getTimeSheetEntries()) {
                    if (isTimeSheetEntryForArtifact(timeSheetEntry)) {
                        // This runs before the entry's own worklogs are added, and it checks only
                        // against worklogs from earlier timesheets and periods, not those still in
                        // tempWorklogs.
                        verifyNoDuplicateActuals(timeSheet.getResourceId(), timeSheetEntry, worklogs);
                        tempWorklogs.addAll(timeSheetEntryToWorklogs(timeSheetEntry, timeSheet));
                    }
                }
                // If an ID occurs more than once, every copy is dropped, not just the extra ones.
                worklogs.addAll(getWorklogsWithoutSplitTimeSheetEntries(tempWorklogs));
            }
        }
        sortWorklogs(worklogs);

        // The result is returned as an immutable copy, so callers cannot change the sorted list.
        return ImmutableList.copyOf(worklogs);
    }

    private void sortWorklogs(List<Worklog> worklogs) {
        // The sort is ascending by start date. Collections.sort is stable, so worklogs with equal
        // starts keep their collection order.
        Collections.sort(worklogs, new Comparator<Worklog>() {
            @Override
            public int compare(@Nullable Worklog wl1, @Nullable Worklog wl2) {
                Date date1 = Preconditions.checkNotNull(wl1).getAttributeChecked(WorklogFields.START);
                Date date2 = Preconditions.checkNotNull(wl2).getAttributeChecked(WorklogFields.START);
                return date1.compareTo(date2);
            }
        });
    }

    /**
     * Throws IllegalStateException, naming the worker's full name and the clashing dates, when an
     * already collected worklog for the same worker starts on a day this entry has time on.
     */
    private void verifyNoDuplicateActuals(String resourceId, TimeSheetEntryForRead timeSheetEntry,
            List<Worklog> worklogs) {
        List<Date> duplicateWorklogStartDates = getDuplicateWorklogStartDates(worklogs, resourceId, timeSheetEntry);
        Preconditions.checkState(duplicateWorklogStartDates.isEmpty(),
                "Found multiple timesheet entries for user %s on %s.",
                getPersonHandleByUniqueName(resourceId).getAttributeChecked(CaPpmPersonHandleSchema.FULL_NAME),
                duplicateWorklogStartDates.stream().map(CaPpmWorklogUtil::dateToTimePeriodDateString)
                        .collect(Collectors.toList()));
    }

    private List<Date> getDuplicateWorklogStartDates(List<Worklog> worklogs, String resourceId,
            TimeSheetEntryForRead timeSheetEntry) {
        // Only actuals with a positive amount count as days this entry claims.
        List<Date> actualsStartDates =
                timeSheetEntry.getActuals()
                        .stream()
                        .filter(actual -> actual.getAmountChecked() > 0)
                        .map(Actual::getDate)
                        .collect(Collectors.toList());
        // Workers are compared by internal ID, so the person is looked up again through the
        // service on each call.
        Long workerInternalId =
                getPersonHandleByUniqueName(resourceId)
                        .getAttributeChecked(CaPpmPersonHandleSchema.INTERNAL_ID);
        // For example, if an earlier timesheet gave this worker a worklog starting on day D and
        // this entry has 2.0 hours on D, then D is returned and the check above fails.
        return worklogs
                .stream()
                .filter(worklog -> (worklog.getAttributeChecked(WorklogFields.WORKER)
                        .getAttributeChecked(CaPpmPersonHandleSchema.INTERNAL_ID)).equals(workerInternalId))
                .map(worklog -> worklog.getAttributeChecked(WorklogFields.START))
                .filter(actualsStartDates::contains).collect(Collectors.toList());
    }

    private List<TimeSheetForRead> getUnadjustedTimeSheets(List<TimeSheetForRead> timeSheets) {
        // For example, if timesheet 7 has adjusted ID 5 in the same period, timesheet 5 is skipped
        // and timesheet 7 is kept.
        Set<Long> adjustedTimeSheetIds = getAdjustedTimeSheetIds(timeSheets);
        return timeSheets.stream().filter(timeSheet -> isUnadjustedTimeSheet(timeSheet, adjustedTimeSheetIds))
                .collect(Collectors.toList());
    }

    private Set<Long> getAdjustedTimeSheetIds(List<TimeSheetForRead> timeSheets) {
        return timeSheets.stream().map(TimeSheetForRead::getAdjustedTimeSheetId).collect(Collectors.toSet());
    }

    private boolean isUnadjustedTimeSheet(TimeSheetForRead timeSheet, Set<Long> adjustedTimeSheetIds) {
        return !adjustedTimeSheetIds.contains(timeSheet.getTimeSheetId());
    }

    private List<Worklog> getWorklogsWithoutSplitTimeSheetEntries(List<Worklog> worklogs) {
        List<Worklog> nonSplitWorklogs = new ArrayList<>();
        for (Worklog worklogToCheck : worklogs) {
            // This is quadratic in the number of worklogs per timesheet. With IDs A, B, A, only B
            // survives.
            if (countOccurrence(worklogToCheck, worklogs) == 1) {
                nonSplitWorklogs.add(worklogToCheck);
            }
        }
        return nonSplitWorklogs;
    }

    private int countOccurrence(Worklog worklogToCheck, List<Worklog> worklogs) {
        int occurrencesOfWorklog = 0;
        for (Worklog worklog : worklogs) {
            // IDs are compared as strings, so the subclass's ID scheme decides what counts as a
            // repeat.
            if (worklog.getAttributeChecked(WorklogFields.ID).equals(worklogToCheck
                    .getAttributeChecked(WorklogFields.ID))) {
                occurrencesOfWorklog++;
            }
        }
        return occurrencesOfWorklog;
    }

    /**
     * Decides which timesheet entries belong to the artifact this builder serves.
     */
    protected abstract boolean isTimeSheetEntryForArtifact(TimeSheetEntryForRead timeSheetEntry);

    private List<Worklog> timeSheetEntryToWorklogs(TimeSheetEntryForRead timeSheetEntry,
            TimeSheetForRead timeSheet) {
        List<Worklog> worklogs = new ArrayList<>();
        for (Actual actual : timeSheetEntry.getActuals()) {
            // Actuals with a null amount or exactly 0.0 produce no worklog.
            if (!isActualEmpty(actual)) {
                worklogs.add(actualToWorkLog(actual, timeSheetEntry, timeSheet));
            }
        }
        return worklogs;
    }

    private boolean isActualEmpty(Actual actual) {
        return actual.getAmount() == null || actual.getAmountChecked().equals(0.0);
    }

    private Worklog actualToWorkLog(Actual actual, TimeSheetEntryForRead timeSheetEntry,
            TimeSheetForRead timeSheet) {
        // The provider is asked for a builder once for each actual.
        WorklogBuilder worklogBuilder =
                Preconditions.checkNotNull(worklogBuilderProvider).getWorklogBuilder();
        worklogBuilder.setAttribute(WorklogFields.ID, createWorklogId(timeSheet, timeSheetEntry, actual));
        worklogBuilder.setAttribute(WorklogFields.DURATION, actualAmountToWorklogDuration(actual.getAmountChecked()));
        worklogBuilder.setAttribute(WorklogFields.START, actual.getDate());
        // The worker comes from the timesheet's resource, so all worklogs of one timesheet share a
        // worker.
        worklogBuilder.setAttribute(WorklogFields.WORKER, getPersonHandleByUniqueName(timeSheet.getResourceId()));
        return worklogBuilder.create();
    }

    private PersonHandle getPersonHandleByUniqueName(String uniqueName) {
        // A new handler is created for each lookup, and nothing is cached in this class.
        return new CaPpmRetrievePersonHandler(service).retrievePersonHandle(CaPpmPersonSchema.UNIQUE_NAME, uniqueName);
    }

    /**
     * The ID must be distinct per entry and day within a timesheet, otherwise the repeated-ID
     * check drops the worklogs.
     */
    protected abstract String createWorklogId(TimeSheetForRead timeSheet, TimeSheetEntryForRead timeSheetEntry,
            Actual actual);

    private Duration actualAmountToWorklogDuration(Double amount) {
        // The amount is in hours, so 1.5 gives 5,400,000 ms. The result is rounded to the nearest
        // millisecond, and 0.00001 hours gives 36 ms.
        double millis = amount * CaPpmWorklogUtil.MILLIS_PER_HOUR;
        return Duration.create(Math.round(millis), TimeUnit.MILLISECONDS);
    }

}
