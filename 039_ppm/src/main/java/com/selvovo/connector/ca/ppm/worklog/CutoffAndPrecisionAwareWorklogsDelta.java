/*
 * Narrows a raw worklogs delta to the changes worth sending. Worklogs starting before the
 * repository cutoff are dropped. Next, each remaining worklog is paired with the first worklog on
 * the other side that has the same day and user. A worklog is kept only if its duration change,
 * rounded to the nearest multiple of the precision, is positive. Both the new and removed lists
 * are computed once in the constructor and then exposed unchanged.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.WorklogsDelta;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.ca.ppm.CaPpmListWorklogPrecisionOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

class CutoffAndPrecisionAwareWorklogsDelta {
    private final WorklogsDelta worklogsDelta;
    private final CutoffFilter cutoffFilter;
    private final CaPpmListWorklogPrecisionOperation.WorklogPrecision precision;

    private final List<Worklog> roundedWorkLogsForAddition;
    private final List<Worklog> roundedWorklogsForRemoval;

    /**
     * With a null cutoff, every worklog passes. Otherwise a worklog passes when its START is at or
     * after the cutoff, so one starting exactly on the cutoff is kept.
     */
    private final static class CutoffFilter implements Predicate<Worklog> {

        @Nullable
        private final Date cutoff;

        public CutoffFilter(@Nullable Date cutoff) {
            this.cutoff = cutoff;
        }

        @Override
        public boolean apply(@Nullable Worklog input) {
            if (cutoff == null) {
                return true;
            }
            return Preconditions.checkNotNull(input).getAttributeChecked(WorklogFields.START).compareTo(cutoff) >= 0;
        }
    }

    CutoffAndPrecisionAwareWorklogsDelta(@Nullable Date cutoff, CaPpmListWorklogPrecisionOperation.WorklogPrecision precision, WorklogsDelta worklogsDelta) {
        this.worklogsDelta = worklogsDelta;
        this.cutoffFilter = new CutoffFilter(cutoff);
        this.precision = precision;

        List<Worklog> cutoffFilteredWorklogsNewValues = getCutoffFilteredList(worklogsDelta.getNewValues());
        List<Worklog> cufoffFilteredWorklogsRemovedValues = getCutoffFilteredList(worklogsDelta.getRemovedValues());

        // Both sides are compared against the other side's filtered list, not its rounded one. So
        // an update whose change rounds to zero drops out of both lists together, and one that
        // survives keeps both its old and new entries.
        roundedWorklogsForRemoval = computePrecisionDelta(cufoffFilteredWorklogsRemovedValues, cutoffFilteredWorklogsNewValues);
        roundedWorkLogsForAddition = computePrecisionDelta(cutoffFilteredWorklogsNewValues, cufoffFilteredWorklogsRemovedValues);
    }

    private List<Worklog> getCutoffFilteredList(List<Worklog> listToFilter) {
        return FluentIterable.from(listToFilter).filter(cutoffFilter).toList();
    }

    /**
     * Example with precision 900000 ms. An old worklog of 3600000 and a new one of 3900000 on the
     * same day and user differ by 300000, which rounds to 0, so both are dropped. A new duration
     * of 4200000 gives 600000, which rounds to 900000, so both are kept.
     */
    private List<Worklog> computePrecisionDelta(List<Worklog> potentialWorklogsToBeKept, List<Worklog> worklogsFromOtherList) {
        List<Worklog> worklogs = new ArrayList<Worklog>();
        for (Worklog worklogToKeep : potentialWorklogsToBeKept) {
            Worklog worklogFromOtherList = getWorklogByDateAndPerson(worklogToKeep, worklogsFromOtherList);
            long worklogDelta = calculateDelta(worklogToKeep, worklogFromOtherList);
            if (roundToNearestMultiple(worklogDelta) > 0) {
                worklogs.add(worklogToKeep);
            }
        }
        return ImmutableList.copyOf(worklogs);
    }

    /**
     * With no counterpart, the whole duration is the change. A lone worklog shorter than half the
     * precision is therefore dropped.
     */
    private long calculateDelta(Worklog worklogFromList, @Nullable Worklog foundWorklog) {
        if (foundWorklog == null) {
            return worklogFromList.getAttributeChecked(WorklogFields.DURATION).getAsMilliseconds();
        }
        return Math.abs(worklogFromList.getAttributeChecked(WorklogFields.DURATION).getAsMilliseconds()
                        - foundWorklog.getAttributeChecked(WorklogFields.DURATION).getAsMilliseconds());
    }

    @Nullable
    private Worklog getWorklogByDateAndPerson(Worklog worklogToFind, List<Worklog> worklogs) {
        for (Worklog potentialWorklogToMatch : worklogs) {
            // The first match wins, so later same-day entries for that user in the other list are
            // never compared.
            if (CaPpmWorklogUtil.worklogHasSameDayAndUser(potentialWorklogToMatch, worklogToFind)) {
                return potentialWorklogToMatch;
            }
        }
        return null;
    }

    public List<Worklog> getNewValues() {
        return roundedWorkLogsForAddition;
    }

    public List<Worklog> getRemovedValues() {
        return roundedWorklogsForRemoval;
    }

    public boolean isEmpty() {
        return getNewValues().isEmpty() && getRemovedValues().isEmpty();
    }

    @VisibleForTesting
    public WorklogsDelta getOriginalWorklogDelta() {
        return worklogsDelta;
    }

    /**
     * The value is divided by the precision, rounded half up with Math.round and multiplied back.
     * For example, with precision 900000 a change of exactly 450000 gives 0.5, which rounds to 1,
     * so the result is 900000 and the worklog is kept.
     */
    private long roundToNearestMultiple(long toRound) {
        return Math.round(toRound / precision.getPrecision().doubleValue()) * precision.getPrecision();
    }

}
