package com.selvovo.internal.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.persistence.model.SyncMetric;

import java.sql.Timestamp;
import java.util.List;

/**
 * Metrics can be read back by a single id or by a whole kind.
 */
public interface ISyncMetricsPersistenceStore {

	/**
	 * Updates base metrics.
	 * 
	 * @param metric
	 * @throws SyncException
	 */
	void updateMetric(SyncMetric metric) throws SyncException;

	/**
	 * Get an accumulated metric.
	 * 
	 */
	List<SyncMetric> getMetric(Timestamp start, Timestamp end, MetricInterval interval, MetricId metricId)
			throws SyncException;

	/**
	 * Get an accumulated metric.
	 * 
	 */
	List<SyncMetric> getMetric(Timestamp start, Timestamp end, MetricInterval interval, MetricKind metricKind)
			throws SyncException;

	/**
	 * Bucket size used to accumulate metrics between start and end.
	 */
	public enum MetricInterval {
		DAY, HOUR, MINUTE
	}

}
