/*
 * Stores sync metrics through JPA, keyed by start time and metric id, and answers time-range
 * queries by summing rows into minute, hour or day buckets. updateMetric either inserts a row or
 * overwrites the value of the row with the same key. The public getMetric overloads funnel into
 * the five-argument form, which fetches rows ordered by start time and folds them into buckets.
 * Package-private paging, counting and bulk-delete methods serve the metric-to-event migration.
 * Failures in updating and querying are rethrown as SyncException with ERR_PERSISTENT_STORE.
 */
package com.selvovo.internal.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.model.SyncMetric;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.eclipse.osgi.util.NLS;

@TransactionAdvice.Transactional
public class DBSyncMetricsPersistenceStore extends AbstractJpaService implements ISyncMetricsPersistenceStore {

    static final String TABLE_NAME = "sync_metrics"; //$NON-NLS-1$

    public DBSyncMetricsPersistenceStore(Connection connection, DatabaseManager databaseManager)
            throws SyncException {
        super(databaseManager);
    }

    @Override
    public synchronized void updateMetric(SyncMetric metric) throws SyncException {
        try {
            // The lookup key combines the metric's start time and its metric id, so there is one
            // row per metric per start time.
            SyncMetric existingMetric = getEntityManager().find(SyncMetric.class,
                    new SyncMetric.Key(metric.getStartTime(), metric.getMetricId()));
            if (existingMetric == null) {
                // When no row exists, the passed object itself is persisted.
                getEntityManager().persist(metric);
            } else {
                // This replaces rather than adds: an existing value of 5 updated with 3 becomes 3.
                existingMetric.setValue(metric.getValue());
                existingMetric.getSyncMetricPK().setStartTime(metric.getStartTime());
            }
        } catch (Exception e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e, NLS.bind(
                    Messages.SyncMetricsPersistenceStore_Error_Updating_Metric, metric)));
        }
    }

    @Override
    public List<SyncMetric> getMetric(Timestamp startTime, Timestamp endTime, MetricInterval metricInterval,
            MetricId metricId) throws SyncException {
        return getMetric(startTime, endTime, metricInterval, metricId.getKind(), metricId.getSourceId());
    }

    @Override
    public List<SyncMetric> getMetric(Timestamp startTime, Timestamp endTime, MetricInterval metricInterval,
            MetricKind metricKind) throws SyncException {
        // A null source id drops the source filter, so rows of every source with this kind are
        // returned and summed together.
        return getMetric(startTime, endTime, metricInterval, metricKind, null);
    }

    public synchronized List<SyncMetric> getMetric(Timestamp startTime, Timestamp endTime, MetricInterval metricInterval,
            MetricKind metricKind, String sourceId) throws SyncException {
        MetricId metricId = new MetricId(metricKind, sourceId);
        try {
            // The grouping below depends on this list being sorted by ascending start time.
            List<SyncMetric> matchingMetrics = getEntitiesFromDB(startTime, endTime, metricKind, sourceId);
            List<SyncMetric> result = new ArrayList<SyncMetric>();
            SyncMetric current = null;
            Date endOfRegion = null;

            // Group matching metrics by time interval and sum the resulting metric, adding to the result collection
            for (SyncMetric metric : matchingMetrics) {
                // Buckets start at the first row that falls outside the previous bucket, not at
                // clock boundaries, and the end is exclusive. Example with HOUR and rows 10:15=2,
                // 10:50=1, 11:10=4, 11:20=1: the first bucket spans 10:15 to 11:15 and sums to 7,
                // and 11:20 opens a new bucket of 1.
                if (current == null || !metric.getStartTime().before(endOfRegion)) {
                    if (current != null) {
                        result.add(current);
                    }
                    // A fresh object is created so the summing at the else branch changes only
                    // this copy, never the fetched entity. The bucket keeps the first row's metric
                    // id even when rows from several sources are merged.
                    current = new SyncMetric(metric.getStartTime(), metric.getMetricId(), metric.getValue());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(metric.getStartTime());
                    switch (metricInterval) {
                    case MINUTE:
                        cal.add(Calendar.MINUTE, 1);
                        break;
                    case HOUR:
                        cal.add(Calendar.HOUR, 1);
                        break;
                    case DAY:
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                        break;
                    }
                    endOfRegion = cal.getTime();
                } else {
                    current.setValue(current.getValue() + metric.getValue());
                }
            }
            // Flushes the last open bucket; when no rows match, the result stays empty.
            if (current != null) {
                result.add(current);
            }
            return result;
        } catch (Exception e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e, NLS.bind(
                    Messages.SyncMetricsPersistenceStore_Error_Querying_Metric, metricId)));
        }
    }

    private List<SyncMetric> getEntitiesFromDB(Timestamp startTime, Timestamp endTime, MetricKind metricKind,
            String sourceId) {
        // Both time bounds are inclusive. The entity is named through its simple class name rather
        // than the table name.
        String queryString = new StringBuilder("SELECT m FROM ").append(SyncMetric.class.getSimpleName()) //$NON-NLS-1$
                .append(" m WHERE m.syncMetricPK.kind = :kind") //$NON-NLS-1$
                .append(" AND m.syncMetricPK.startTime >= :startTime") //$NON-NLS-1$
                .append(" AND m.syncMetricPK.startTime <= :endTime").toString(); //$NON-NLS-1$
        if (sourceId != null) {
            queryString += " AND m.syncMetricPK.sourceId = :sourceId"; //$NON-NLS-1$
        }
        queryString += " ORDER BY m.syncMetricPK.startTime ASC"; //$NON-NLS-1$
        Query query = getEntityManager().createQuery(queryString).setParameter("kind", metricKind).setParameter( //$NON-NLS-1$
                "startTime", startTime).setParameter("endTime", endTime); //$NON-NLS-1$ //$NON-NLS-2$
        // The sourceId parameter is bound only when the clause naming it was appended, so the
        // bound parameters always match the query text.
        if (sourceId != null) {
            query.setParameter("sourceId", sourceId); //$NON-NLS-1$
        }
        return query.getResultList();
    }

    /**
     * Migration purposes only. Performs no logic other than returning the matching rows.
     */
    List<SyncMetric> getEntitiesFromDB(MetricKind metricKind, int offset, int pageSize) {
        String queryString = new StringBuilder("SELECT m FROM ").append(SyncMetric.class.getSimpleName()) //$NON-NLS-1$
                .append(" m WHERE m.syncMetricPK.kind = :kind").toString(); //$NON-NLS-1$
        // setFirstResult and setMaxResults restrict the result to pageSize rows starting at offset
        // within this kind's matches.
        Query query = getEntityManager().createQuery(queryString).setParameter("kind", metricKind) //$NON-NLS-1$
                .setFirstResult(offset).setMaxResults(pageSize);
        return query.getResultList();
    }

    /**
     * Migration purposes only. Returns the count of all metric entries in the DB.
     */
    long getSize() {
        // Counts rows of every kind; a JPQL count yields a Long, hence the cast.
        return (Long) getEntityManager().createQuery(
                new StringBuilder("SELECT count(m) FROM ").append(SyncMetric.class.getSimpleName()) //$NON-NLS-1$
                        .append(" m").toString()).getSingleResult(); //$NON-NLS-1$
    }

    int deleteAll(MetricKind metricKind) {
        String queryString = new StringBuilder("DELETE FROM ").append(SyncMetric.class.getSimpleName()) //$NON-NLS-1$
                .append(" m WHERE m.syncMetricPK.kind = :kind").toString(); //$NON-NLS-1$
        Query query = getEntityManager().createQuery(queryString).setParameter("kind", metricKind); //$NON-NLS-1$
        // A JPQL bulk delete that returns the number of rows removed for this kind.
        return query.executeUpdate();
    }

}
