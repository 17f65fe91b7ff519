/*
 * Keeps each sync metric's value for the current hour in memory and writes every change through to
 * the metrics persistence store. get decides which hour a value belongs to: an uncached metric is
 * loaded from the store or started at zero, and a cached one from an earlier hour is replaced by a
 * zero metric. set and increment call get first, so their result carries the current hour's start
 * time. The store is resolved on every call, so during or before a needed migration, reads come
 * back empty and writes are dropped, though the in-memory map still changes.
 */
package com.selvovo.internal.sync.core;

import com.selvovo.internal.sync.core.persistence.ISyncMetricsPersistenceStore;
import com.selvovo.internal.sync.core.persistence.MetricId;
import com.selvovo.internal.sync.core.persistence.MetricKind;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.model.SyncMetric;
import com.selvovo.internal.sync.core.util.SqlUtils;
import com.selvovo.server.core.logging.Logger;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

public class SyncMetricCache {

    private final static Logger logger = Logger.getLogger(SyncMetricCache.class);
    /**
     * Store used while the metrics database is being migrated or needs migration. Reads return
     * empty lists and writes are skipped.
     */
    private static class NoopSyncMetricsPersistenceStore implements ISyncMetricsPersistenceStore {
        /**
         * Holds no state, so this one static instance is shared by every cache.
         */
        private static final ISyncMetricsPersistenceStore INSTANCE=new NoopSyncMetricsPersistenceStore();
        @Override
        public void updateMetric(SyncMetric metric) throws SyncException {
            return;
            
        }

        @Override
        public List<SyncMetric> getMetric(Timestamp start, Timestamp end, MetricInterval metricInterval,
                MetricId metricId) throws SyncException {
            return Collections.emptyList();
        }

        @Override
        public List<SyncMetric> getMetric(Timestamp start, Timestamp end, MetricInterval metricInterval,
                MetricKind metricKind) throws SyncException {
            return Collections.emptyList();
        }

    }

    /**
     * At most one metric per ID, for the hour it was last touched in; only the synchronized
     * methods read or write it.
     */
    private final Map<MetricId, SyncMetric> metrics = new HashMap<MetricId, SyncMetric>();
    private final PersistenceManager persistenceManager;

    public SyncMetricCache(PersistenceManager persistenceManager) {
        super();
        this.persistenceManager = persistenceManager;
    }

    private ISyncMetricsPersistenceStore getStore() throws SyncException{
        // Checked on each call, so the choice follows migration state as it changes; each fallback
        // also logs a status, INFO while migrating and WARN while migration is still required.
        if (persistenceManager.isMigrationInProgress()) {
            logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, Messages.SyncMetricCache_Attempting_To_Access_Metrics_DB_Being_Migrated));
            return NoopSyncMetricsPersistenceStore.INSTANCE;
        } else if (persistenceManager.isMigrationRequired()) {
            logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, Messages.SyncMetricCache_Attempting_To_Access_Metrics_DB_Needs_Migration));
            return NoopSyncMetricsPersistenceStore.INSTANCE;
        } else
        return persistenceManager.getSyncMetricsPersistenceStore();
    }
    
    /**
     * Sets the metric value to the given value. This will reset the start time of this metric to the current hour.
     * 
     * @param metricId
     *            the metric to be set
     * @param i
     *            the value for that metric
     */
    public synchronized void set(MetricId metricId, long i) throws SyncException {
        // Going through get first means a metric from a past hour is reset before the new value
        // replaces it; only its start time is kept.
        SyncMetric metric = get(metricId);
        metric = new SyncMetric(metric.getStartTime(), metricId, i);
        metrics.put(metricId, metric);
        getStore().updateMetric(metric);
    }

    /**
     * Increments given metric by 1.
     */
    public synchronized void increment(MetricId metricId) throws SyncException {
        SyncMetric metric = get(metricId);
        // Example: a cached value of 7 started at 09:00; once the current hour has moved to 10:00,
        // get yields a 10:00 metric with 0, so the stored result is 1, not 8.
        metric = new SyncMetric(metric.getStartTime(), metricId, metric.getValue() + 1);
        metrics.put(metricId, metric);
        getStore().updateMetric(metric);
    }

    /**
     * Get current value for the metric.
     */
    public synchronized SyncMetric get(MetricId metricId) throws SyncException {
        SyncMetric metric = metrics.get(metricId);
        // The start time of the metric should always be at the top of the hour

        Timestamp now = SqlUtils.getCurrentHour();
        if (metric == null) {
            // Start and end are both the current hour, so only that hour is queried; if several
            // rows come back, the last one is used.
            List<SyncMetric> storedMetrics = getStore().getMetric(now, now,
                    ISyncMetricsPersistenceStore.MetricInterval.HOUR, metricId);
            if (!storedMetrics.isEmpty()) {
                metric = storedMetrics.get(storedMetrics.size() - 1);
            }
            if (metric == null) {
                metric = new SyncMetric(now, metricId, 0);
            }
            metrics.put(metricId, metric);
        } else if (!ObjectUtils.equals(metric.getStartTime(), now)) {
            // This zero metric for the new hour is cached only; it reaches the store when set or
            // increment runs.
            metric = new SyncMetric(now, metricId, 0);
            metrics.put(metricId, metric);
        }
        return metric;
    }

    public List<SyncMetric> getMetric(Timestamp start, Timestamp end,
            ISyncMetricsPersistenceStore.MetricInterval metricInterval, MetricKind metricKind) throws SyncException {
        // Not synchronized and bypasses the cache: results come straight from the store, or are
        // empty during migration.
        return getStore().getMetric(start, end, metricInterval, metricKind);
    }
}
