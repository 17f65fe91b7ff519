/*
 * Holds one hour's synchronizer figures. These are the bucket's fixed start and end timestamps,
 * sync and conflict counts, and total queue, processing, pending and connector-call milliseconds.
 * The stats builder creates each record with zero values and fills fields later through the
 * setters.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.MoreObjects;

import java.sql.Timestamp;

/**
 * A model class containing synchronizer stats grouped by hour buckets.
 */
public class SynchronizerStatsBucketRecord {
	/**
	 * Used as the lookup key when records are filled; its millisecond time must equal the event
	 * and metric hour starts.
	 */
	private final Timestamp bucketStartDate;
	/**
	 * One millisecond before the next hour, for example 05:59:59.999 for a 05:00 bucket.
	 */
	private final Timestamp bucketEndDate;
	private long syncs;
	private long conflicts;
	/**
	 * Queue, processing, pending and connector-call fields hold totals for the hour, not averages.
	 */
	private long queueTimeMS;
	private long processingTimeMS;
	private long pendingTimeMS;
	private long connectorCallTimeMS;

	/**
	 * Create a new instance for the given times, with all stats initialized to zero values.
	 */
	public SynchronizerStatsBucketRecord(Timestamp bucketStartDate, Timestamp bucketEndDate) {
		// Both timestamps are stored as passed, by plain assignment.
		this.bucketStartDate = bucketStartDate;
		this.bucketEndDate = bucketEndDate;
	}

	public Timestamp getBucketStartDate() {
		return bucketStartDate;
	}

	public Timestamp getBucketEndDate() {
		return bucketEndDate;
	}

	public long getSyncs() {
		return syncs;
	}

	public void setSyncs(long syncs) {
		this.syncs = syncs;
	}

	public long getConflicts() {
		return conflicts;
	}

	public void setConflicts(long conflicts) {
		this.conflicts = conflicts;
	}

	public long getQueueTimeMS() {
		return queueTimeMS;
	}

	public void setQueueTimeMS(long queueTime) {
		this.queueTimeMS = queueTime;
	}

	public long getProcessingTimeMS() {
		return processingTimeMS;
	}

	public void setProcessingTimeMS(long processingTime) {
		this.processingTimeMS = processingTime;
	}

	public long getPendingTimeMS() {
		return pendingTimeMS;
	}

	public void setPendingTimeMS(long pendingTime) {
		this.pendingTimeMS = pendingTime;
	}

	public long getConnectorCallTimeMS() {
		return connectorCallTimeMS;
	}

	public void setConnectorCallTimeMS(long connectorCallTime) {
		this.connectorCallTimeMS = connectorCallTime;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("bucketStartDate", bucketStartDate)
				.add("bucketEndDate", bucketEndDate).add("syncs", syncs).add("conflicts", conflicts)
				.add("queueTimeMS", queueTimeMS).add("processingTimeMS", processingTimeMS)
				.add("pendingTimeMS", pendingTimeMS).add("connectorCallTimeMS", connectorCallTimeMS).toString();
	}
}
