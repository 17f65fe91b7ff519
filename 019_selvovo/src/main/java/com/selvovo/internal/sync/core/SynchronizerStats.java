/*
 * Collects synchronizer statistics from three sources. The first is in-memory state:
 * per-repository query times and a conflict counter. The second is accumulated time totals kept in
 * a metric cache over the persistence manager. The third is completed and conflicted sync events
 * read from the event service. onStart and onStop reset the in-memory state, and createInfo must
 * run for a repository before ranQuery records anything for it. finishedSync adds a timer's
 * per-kind totals to stored metrics. The range-based readers later sum those metrics by hour and
 * divide by event counts, or merge events and metrics into one zero-initialized record per hour of
 * the range.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.selvovo.internal.sync.core.persistence.ISyncMetricsPersistenceStore;
import com.selvovo.internal.sync.core.persistence.MetricId;
import com.selvovo.internal.sync.core.persistence.MetricKind;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.model.SyncMetric;
import com.selvovo.internal.sync.core.service.event.EventsQuery;
import com.selvovo.internal.sync.core.service.event.SyncEventService;
import com.selvovo.internal.sync.core.service.event.SyncEventType;
import com.selvovo.internal.sync.core.service.event.TimeAndCount;
import com.selvovo.internal.sync.core.service.event.TimeGranularity;
import com.selvovo.internal.sync.core.time.TimeKind;
import com.selvovo.internal.sync.core.time.TimerModel;
import com.selvovo.server.core.logging.Logger;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Class containing various statistics about the Synchronizer's recent operation.
 */
public class SynchronizerStats {
    private static Logger logger = Logger.getLogger(SynchronizerStats.class);

    /**
     * Holds only repositories registered through createInfo since the last onStart or onStop, both
     * of which clear it; it is a plain HashMap, and finishedSync is the one synchronized method.
     */
    private final Map<String /* repositoryId */, SyncRepositoryInfo> repositoryInfosByRepositoryId = new HashMap<String, SyncRepositoryInfo>();

    /**
     * Null until onStart and again after onStop; getUptime reports -1 while it is null.
     */
    private Date startedDate;
    /**
     * Counts recordConflict calls in memory only; it is reset to 0 by onStart and onStop, unlike
     * getConflictsCount, which counts stored conflict events.
     */
    private long conflictsSinceStartup = 0;

    /**
     * Receives the per-repository running totals written by finishedSync and serves the hourly
     * rows read by getHourlyStats.
     */
    private final SyncMetricCache metrics;
    private final SyncEventService syncEventService;

    @Inject
    public SynchronizerStats(PersistenceManager persistenceManager, SyncEventService syncEventService) {
        this.metrics = new SyncMetricCache(persistenceManager);
        this.syncEventService = syncEventService;
    }

    /**
     * Restarts uptime and the conflict counter from now; stored metrics and events are left as
     * they are.
     */
    public void onStart() {
        startedDate = new Date();
        repositoryInfosByRepositoryId.clear();
        conflictsSinceStartup = 0;
    }

    public void onStop() {
        // With startedDate cleared, getUptime returns -1 and getUptimeString formats that value.
        startedDate = null;
        repositoryInfosByRepositoryId.clear();
        conflictsSinceStartup = 0;
    }

    public void createInfo(String id) {
        // Replaces any info already held for the same id, so a second call discards the query
        // times recorded so far.
        repositoryInfosByRepositoryId.put(id, new SyncRepositoryInfo(id));
    }

    public void ranQuery(Date date, String repositoryId, String queryId, boolean isChanges) {
        SyncRepositoryInfo info = repositoryInfosByRepositoryId.get(repositoryId);
        // Queries for a repository never passed to createInfo, or registered before the last
        // reset, are dropped without error.
        if (info != null) {
            info.ranQuery(queryId, date, isChanges);
        }
    }

    public Date getLastQueryRun(String repositoryId, String queryId) {
        SyncRepositoryInfo info = repositoryInfosByRepositoryId.get(repositoryId);
        if (info != null) {
            return info.getLastQueryRunTime(queryId);
        }
        // Null here means the repository has not been registered through createInfo since the last
        // reset.
        return null;
    }

    /**
     * Adds the time to the stored total for this kind and repository; averages are derived only at
     * read time by dividing by the sync count. Example: stored 1200 ms plus time 300 ms stores
     * 1500 ms.
     */
    private void updateAverage(String repositoryId, MetricKind metricKind, long time) throws SyncException {
        MetricId metricId = new MetricId(metricKind, repositoryId);

        // The read and the write are separate cache calls; finishedSync, the caller here, is
        // synchronized, so two finishing syncs cannot interleave between them.
        long previousTime = metrics.get(metricId).getValue();
        metrics.set(metricId, previousTime + time);

    }

    /**
     * Called once per finished sync with its timer; every TimeKind needs a matching total
     * MetricKind below.
     */
    public synchronized void finishedSync(String repositoryId, TimerModel timer) throws SyncException {
        for (TimeKind timeKind : TimeKind.values()) {
            MetricKind metricKind = null;
            switch (timeKind) {
            case QUEUED:
                metricKind = MetricKind.TOTAL_QUEUE_TIME;
                break;
            case PROCESSING:
                metricKind = MetricKind.TOTAL_PROCESSING_TIME;
                break;
            case PENDING:
                metricKind = MetricKind.TOTAL_PENDING_TIME;
                break;
            case CONNECTOR_CALL:
                metricKind = MetricKind.TOTAL_CONNECTOR_CALL_TIME;
                break;
            default:
                // A TimeKind without a case lands here, after earlier kinds in values() order were
                // already added, so that sync's totals end up partly applied.
                throw new IllegalStateException("Unhandled time kind: " + timeKind.name());
            }
            // One cache update per time kind, each adding the timer's total for that kind to this
            // repository's metric.
            updateAverage(repositoryId, metricKind, timer.getTotalTimeByKind(timeKind));
        }

    }

    /**
     * Only bumps the in-memory counter; conflicts held by the event service are counted
     * separately.
     */
    public void recordConflict() throws SyncException {
        conflictsSinceStartup++;
    }

    public Date getStartedDate() {
        return startedDate;
    }

    public String getUptimeString() {
        return SynchronizerStatsUtil.formatUptimeString(getUptime());
    }

    public long getUptime() {
        // Milliseconds since onStart, or -1 before start and after onStop.
        return startedDate == null ? -1 : new Date().getTime() - startedDate.getTime();
    }

    /**
     * Total processing ms over the range's hourly metrics divided by completed-sync events in the
     * same range, truncated by integer division: 9000 ms over 4 syncs gives 2250, and 0 syncs
     * returns 0 instead of dividing by zero.
     */
    public long getAvgProcessingTimeMs(SynchronizerStatsRange range) throws SyncException {

        long count = getSyncCount(range);
        long syncTime = getMetricCount(MetricKind.TOTAL_PROCESSING_TIME, range);

        return count == 0 ? 0 : (syncTime / count);

    }

    /**
     * Same formula as the processing average, applied to the queue-time total.
     */
    public long getAvgQueueTimeMs(SynchronizerStatsRange range) throws SyncException {

        long count = getSyncCount(range);
        long queueTime = getMetricCount(MetricKind.TOTAL_QUEUE_TIME, range);

        return count == 0 ? 0 : (queueTime / count);
    }

    /**
     * Same formula, applied to the pending-time total.
     */
    public long getAvgPendingTimeMs(SynchronizerStatsRange range) throws SyncException {

        long count = getSyncCount(range);
        long queueTime = getMetricCount(MetricKind.TOTAL_PENDING_TIME, range);

        return count == 0 ? 0 : (queueTime / count);
    }

    /**
     * Same formula, applied to the connector-call total.
     */
    public long getAvgConnectorCallTimeMs(SynchronizerStatsRange range) throws SyncException {
        long count = getSyncCount(range);
        long queueTime = getMetricCount(MetricKind.TOTAL_CONNECTOR_CALL_TIME, range);
        return count == 0 ? 0 : (queueTime / count);
    }

    /**
     * Returns total number of milliseconds during each hour in the specified range
     */
    public Map<Date, Long> getHourlyStats(MetricKind metricKind, SynchronizerStatsRange range) throws SyncException {
        // The cache query carries only the range bounds, hourly interval and metric kind; no
        // repository id is passed.
        List<SyncMetric> storedMetrics = metrics.getMetric(range.getStart(), range.getEnd(),
                ISyncMetricsPersistenceStore.MetricInterval.HOUR, metricKind);
        Map<Date, Long> metricsByHour = new HashMap<Date, Long>();
        for (SyncMetric metric : storedMetrics) {
            // If two stored rows share a start time, the later one in the list replaces the
            // earlier.
            metricsByHour.put(metric.getStartTime(), metric.getValue());
        }
        // After filling, every hour of the range is a key, so callers iterating the map see each
        // hour even with no stored data.
        fillEmptyHours(metricsByHour, range);
        return Collections.unmodifiableMap(metricsByHour);
    }

    /**
     * Fills any empty hours with 0 values. This will better support visualization of the data.
     */
    private void fillEmptyHours(Map<Date, Long> stats, SynchronizerStatsRange range) {

        // getEveryHour includes the end hour, so 01:00 to 04:00 yields four keys; existing values
        // are kept and only missing hours get 0.
        for (Timestamp timestamp : range.getEveryHour()) {
            if (stats.get(timestamp) == null) {
                stats.put(timestamp, 0L);
            }
        }
    }

    /**
     * Get the number of syncs grouped by hour, where the start of each hour bucket is the key in the returned map,
     * split out into hour buckets within the given range.
     */
    public Map<Date, Long> getHourlySyncs(SynchronizerStatsRange range) throws SyncException {
        Map<Date, Long> result = new HashMap<Date, Long>();
        EventsQuery query = new EventsQuery();
        query.setStartDate(range.getStartTime());
        query.setEndDate(range.getEndTime());
        query.setEventType(SyncEventType.SYNC_COMPLETED);
        query.setTimeGranularity(TimeGranularity.HOUR);

        // Unlike getHourlyStats, hours without completed syncs are absent rather than zero; keys
        // are Dates built from the event service's millisecond times.
        for (TimeAndCount tac : syncEventService.getSyncHistory(query)) {
            result.put(new Date(tac.getTime()), tac.getCount());
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Get a list of hourly stat records within the given range where the stats are initialized to zero.
     */
    public static List<SynchronizerStatsBucketRecord> getEmptySynchronizerStatsBucketRecords(
            SynchronizerStatsRange range) {
        List<SynchronizerStatsBucketRecord> bucketList = Lists.newArrayList();
        // Populate initial hourly list
        for (Timestamp startTime : range.getEveryHour()) {
            // Bucket end is one millisecond before the next hour: 04:00:00.000 gives 04:59:59.999,
            // so adjacent buckets do not overlap.
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(startTime);
            endTime.add(Calendar.HOUR, 1);
            endTime.add(Calendar.MILLISECOND, -1);

            SynchronizerStatsBucketRecord bucket = new SynchronizerStatsBucketRecord(startTime, new Timestamp(
                    endTime.getTimeInMillis()));
            bucketList.add(bucket);
        }

        // The list cannot change, but its records stay mutable, which lets
        // getSynchronizerStatsBucketRecords fill them in place.
        return ImmutableList.copyOf(bucketList);
    }

    /**
     * Returns a list of {@link SynchronizerStatsBucketRecord} objects, each containing a list of stats for the time
     * range specified.
     * <p>
     * The list will contain one item per hour from the start of the range through its end, inclusive.
     * <p>
     * The full range of stats will only be available for dates for which the synchronizer has previously been running.
     * For example, if the synchronizer started up at 4:00 and the end date requested is before then there will be empty
     * placeholder results until 4:00 after which the stats will fill up.
     * 
     * @return a list of {@link SynchronizerStatsBucketRecord} objects.
     */
    public List<SynchronizerStatsBucketRecord> getSynchronizerStatsBucketRecords(SynchronizerStatsRange range)
            throws SyncException {
        // Get initial hourly list
        List<SynchronizerStatsBucketRecord> result = getEmptySynchronizerStatsBucketRecords(range);

        // Build key map for easy lookup later
        Map<Long, SynchronizerStatsBucketRecord> dateToBucket = Maps.newHashMap();
        // Keyed by millisecond start time so it matches both the long times from events and
        // getTime of the metric Date keys.
        for (SynchronizerStatsBucketRecord bucket : result) {
            dateToBucket.put(bucket.getBucketStartDate().getTime(), bucket);
        }

        // Populate sync stats
        EventsQuery query = new EventsQuery();
        query.setStartDate(range.getStartTime());
        query.setEndDate(range.getEndTime());
        query.setEventType(SyncEventType.SYNC_COMPLETED);
        query.setTimeGranularity(TimeGranularity.HOUR);

        for (TimeAndCount tac : syncEventService.getSyncHistory(query)) {
            // Counts are set, not added; hours outside the range's buckets are logged at debug
            // level and dropped.
            if (dateToBucket.containsKey(tac.getTime())) {
                dateToBucket.get(tac.getTime()).setSyncs(tac.getCount());
            } else {
                logger.debug("Event Service returned unexpected timestamp key " + tac.getTime());
            }
        }

        // Populate conflict stats
        query = new EventsQuery();
        query.setStartDate(range.getStartTime());
        query.setEndDate(range.getEndTime());
        query.setEventType(SyncEventType.SYNC_CONFLICTED);
        query.setTimeGranularity(TimeGranularity.HOUR);

        // Conflict counts come from conflicted-sync events, not from conflictsSinceStartup.
        for (TimeAndCount tac : syncEventService.getSyncHistory(query)) {
            if (dateToBucket.containsKey(tac.getTime())) {
                dateToBucket.get(tac.getTime()).setConflicts(tac.getCount());
            } else {
                logger.debug("Event Service returned unexpected timestamp key " + tac.getTime());
            }
        }

        // Get connector time
        for (Map.Entry<Date, Long> metric : getHourlyStats(MetricKind.TOTAL_CONNECTOR_CALL_TIME, range).entrySet()) {
            // Each metric pass queries the cache again; zero-filled hours set 0, matching the
            // record's default.
            if (dateToBucket.containsKey(metric.getKey().getTime())) {
                dateToBucket.get(metric.getKey().getTime()).setConnectorCallTimeMS(metric.getValue());
            } else {
                logger.debug("Metrics Service returned unexpected timestamp key " + metric.getKey().getTime());
            }
        }

        // Get pending time
        for (Map.Entry<Date, Long> metric : getHourlyStats(MetricKind.TOTAL_PENDING_TIME, range).entrySet()) {
            if (dateToBucket.containsKey(metric.getKey().getTime())) {
                dateToBucket.get(metric.getKey().getTime()).setPendingTimeMS(metric.getValue());
            } else {
                logger.debug("Metrics Service returned unexpected timestamp key " + metric.getKey().getTime());
            }
        }

        // Get processing time
        for (Map.Entry<Date, Long> metric : getHourlyStats(MetricKind.TOTAL_PROCESSING_TIME, range).entrySet()) {
            if (dateToBucket.containsKey(metric.getKey().getTime())) {
                dateToBucket.get(metric.getKey().getTime()).setProcessingTimeMS(metric.getValue());
            } else {
                logger.debug("Metrics Service returned unexpected timestamp key " + metric.getKey().getTime());
            }
        }

        // Get queue time
        for (Map.Entry<Date, Long> metric : getHourlyStats(MetricKind.TOTAL_QUEUE_TIME, range).entrySet()) {
            if (dateToBucket.containsKey(metric.getKey().getTime())) {
                dateToBucket.get(metric.getKey().getTime()).setQueueTimeMS(metric.getValue());
            } else {
                logger.debug("Metrics Service returned unexpected timestamp key " + metric.getKey().getTime());
            }
        }

        // Same list that was built first; its records were updated through dateToBucket.
        return result;
    }

    public long getSyncCount(SynchronizerStatsRange range) throws SyncException {
        // A null range fails here with NullPointerException before any query runs.
        Preconditions.checkNotNull(range);
        EventsQuery query = new EventsQuery();
        query.setStartDate(range.getStartTime());
        query.setEndDate(range.getEndTime());
        query.setEventType(SyncEventType.SYNC_COMPLETED);
        // One total over the whole range, with no hourly split.
        return syncEventService.getTotalCount(query);
    }

    public long getConflictsCount(SynchronizerStatsRange range) throws SyncException {
        Preconditions.checkNotNull(range);
        EventsQuery query = new EventsQuery();
        query.setStartDate(range.getStartTime());
        query.setEndDate(range.getEndTime());
        query.setEventType(SyncEventType.SYNC_CONFLICTED);
        // Counts stored conflicted-sync events in the range, independent of the in-memory counter.
        return syncEventService.getTotalCount(query);
    }

    public long getMetricCount(MetricKind kind, SynchronizerStatsRange range) throws SyncException {
        long result = 0;
        // Sums the hourly values; zero-filled hours add nothing, so the result equals the stored
        // total for the range.
        for (long count : getHourlyStats(kind, range).values()) {
            result += count;
        }
        return result;
    }

    public long getConflictsSinceStartup() {
        return conflictsSinceStartup;
    }

    public Collection<SyncRepositoryInfo> getRepositoryInfos() {
        // Returns a new set of the current infos, so changes to the set leave the map alone; the
        // info objects themselves are the same instances.
        return new HashSet<SyncRepositoryInfo>(
                repositoryInfosByRepositoryId.values());
    }

}
