/*
 * Takes one snapshot of synchronizer statistics over a window that ends at construction time and
 * reaches back a given number of hours, 24 by default. The public constructors read each figure
 * once from SynchronizerStats for that window, plus the current error count from ISyncMonitor.
 * After that the object only hands the stored values out through getters. The shared EMPTY
 * instance comes from the private constructor, so it has a window and hourly buckets but its
 * counters stay at zero and its started date and repository collection stay null.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class SynchronizerStatsRecord {

    /**
     * Window length used by the two-argument constructor and by EMPTY.
     */
    private static final int DEFAULT_HOURS_BACK = 24;

    /**
     * Built once when the class is initialised, so its window ends at that moment rather than when
     * EMPTY is later read.
     */
    public static final SynchronizerStatsRecord EMPTY = new SynchronizerStatsRecord();

    private final SynchronizerStatsRange range;

    private Date startedDate;

    /**
     * Filled straight from getAvgConnectorCallTimeMs(range); the constructor applies no unit
     * conversion to this or to the other three average fields.
     */
    private long avgConnectorCallTimeSec;

    private long avgPendingTimeSec;

    private long avgProcessingTimeSec;

    private long avgQueueTimeSec;

    private long conflictCountInRange;

    private long conflictCountTotal;

    private final List<SynchronizerStatsBucketRecord> hourlySyncStats;

    /**
     * Filled by its own getConflictsCount(range) call, separate from the one that fills
     * conflictCountInRange, so a change in stats between the two calls could make them differ.
     */
    private long numConflicts;

    private long numSyncs;

    /**
     * Keeps the raw sync count for the window, including zero, unlike numSyncs.
     */
    private long syncCountInRange;

    private long uptime;

    /**
     * Number of error sync context models the monitor reported when the constructor ran.
     */
    private long currentNumErrors;

    private Collection<SyncRepositoryInfo> repositoryInfos;

    public SynchronizerStatsRecord(SynchronizerStats stats, ISyncMonitor syncMonitor) throws SyncException {
        this(DEFAULT_HOURS_BACK, stats, syncMonitor);
    }

    public SynchronizerStatsRecord(int hoursBack, SynchronizerStats stats, ISyncMonitor syncMonitor)
            throws SyncException {
        // Negative values are rejected too, with IllegalArgumentException; null stats or monitor
        // throw NullPointerException before any statistics are read.
        Preconditions.checkArgument(hoursBack > 0, "hoursBack parameter must be greater than zero"); // fail-fast if 0
        Preconditions.checkNotNull(stats);
        Preconditions.checkNotNull(syncMonitor);

        // The window's end is the wall-clock time at construction, so two records built moments
        // apart cover slightly different windows.
        range = new SynchronizerStatsRange(new Timestamp(System.currentTimeMillis()), hoursBack);

        hourlySyncStats = stats.getSynchronizerStatsBucketRecords(range);
        numConflicts = stats.getConflictsCount(range);
        long syncCount = stats.getSyncCount(range);
        // A window with no syncs gives numSyncs 1 but syncCountInRange 0, so only syncCountInRange
        // shows the real count.
        numSyncs = syncCount == 0 ? 1 : syncCount; // never zero
        uptime = stats.getUptime();
        currentNumErrors = syncMonitor.getErrorSyncContextModels().size();
        syncCountInRange = stats.getSyncCount(range);
        conflictCountInRange = stats.getConflictsCount(range);
        conflictCountTotal = stats.getConflictsSinceStartup();
        startedDate = stats.getStartedDate();
        avgProcessingTimeSec = stats.getAvgProcessingTimeMs(range);
        avgQueueTimeSec = stats.getAvgQueueTimeMs(range);
        avgPendingTimeSec = stats.getAvgPendingTimeMs(range);
        avgConnectorCallTimeSec = stats.getAvgConnectorCallTimeMs(range);
        repositoryInfos = stats.getRepositoryInfos();
    }

    /**
     * Backs EMPTY only; the static empty-bucket helper gives getHourlySyncStats a list even though
     * no statistics source exists.
     */
    private SynchronizerStatsRecord() {
        range = new SynchronizerStatsRange(new Timestamp(System.currentTimeMillis()), DEFAULT_HOURS_BACK);
        hourlySyncStats = SynchronizerStats.getEmptySynchronizerStatsBucketRecords(range);
    }

    public SynchronizerStatsRange getRange() {
        return range;
    }

    public Date getStartedDate() {
        return startedDate;
    }

    public long getAvgConnectorCallTimeSec() {
        return avgConnectorCallTimeSec;
    }

    public long getAvgPendingTimeSec() {
        return avgPendingTimeSec;
    }

    public long getAvgProcessingTimeSec() {
        return avgProcessingTimeSec;
    }

    public long getAvgQueueTimeSec() {
        return avgQueueTimeSec;
    }

    public long getConflictCountInRange() {
        return conflictCountInRange;
    }

    public long getConflictCountTotal() {
        return conflictCountTotal;
    }

    public List<SynchronizerStatsBucketRecord> getHourlySyncStats() {
        return hourlySyncStats;
    }

    public long getNumConflicts() {
        return numConflicts;
    }

    public long getNumSyncs() {
        return numSyncs;
    }

    public long getSyncCountInRange() {
        return syncCountInRange;
    }

    public long getUptime() {
        return uptime;
    }

    public Collection<SyncRepositoryInfo> getRepositoryInfos() {
        return repositoryInfos;
    }

    public long getCurrentNumErrors() {
        return currentNumErrors;
    }

    @Override
    public String toString() {
        // Lists every field, including the full hourly bucket list and repository infos, so the
        // output grows with the window length.
        return MoreObjects.toStringHelper(this).add("startedDate", startedDate)
                .add("avgConnectorCallTimeSec", avgConnectorCallTimeSec)
                .add("avgPendingTimeSec", avgPendingTimeSec)
                .add("avgProcessingTimeSec", avgProcessingTimeSec).add("avgQueueTimeSec", avgQueueTimeSec)
                .add("conflictCountInRange", conflictCountInRange).add("conflictCountTotal", conflictCountTotal)
                .add("numConflicts", numConflicts).add("numSyncs", numSyncs)
                .add("syncCountInRange", syncCountInRange).add("uptime", uptime)
                .add("currentNumErrors", currentNumErrors).add("hourlySyncStats", hourlySyncStats)
                .add("repositoryInfos", repositoryInfos).add("range", range).toString();
    }
}
