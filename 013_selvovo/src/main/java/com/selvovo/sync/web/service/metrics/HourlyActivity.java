/*
 * One hourly bucket of activity: its start time, sync and conflict counts, and queue, processing,
 * pending and connector-call times in milliseconds, all stored exactly as passed to the setters.
 */
package com.selvovo.sync.web.service.metrics;

import java.util.Date;

/**
 * Holder for various activity metrics bucketed in 1-hour intervals.
 */
public class HourlyActivity {

    /**
     * The getter returns the stored Date itself, so changing it alters this bucket's start time.
     */
    private Date startTime;

    /**
     * Counts and times are primitive longs, reading 0 until set, so an empty bucket and one that
     * was never filled look the same.
     */
    private long syncCount;

    private long conflictCount;

    private long queueTimeMS;

    private long processingTimeMS;

    private long pendingTimeMS;

    private long connectorCallTimeMS;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public long getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(long syncs) {
        this.syncCount = syncs;
    }

    public long getConflictCount() {
        return conflictCount;
    }

    public void setConflictCount(long conflicts) {
        this.conflictCount = conflicts;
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

}
