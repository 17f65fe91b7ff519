/*
 * Bean returned for activity metrics: a start date, total and in-range sync and conflict counts,
 * the current error total, uptime, four average durations in milliseconds, and a list of hourly
 * buckets. Setters store their argument unchanged, with no unit conversion, so callers must pass
 * milliseconds even where a parameter name ends in Sec. Every long field reads 0 until set.
 */
package com.selvovo.sync.web.service.metrics;

import java.util.Date;
import java.util.List;

public class ActivityResponse {

    private Date startedDate;

    private long syncCountTotal;

    private long currentErrorsTotal;

    private long averageQueueTimeMS;

    private long averageProcessingTimeMS;

    private long averageConnectorCallTimeMS;

    private long averagePendingTimeMS;

    private long uptimeMS;

    private long conflictCountTotal;

    /**
     * The InRange counts sit beside the Total counts; the range they cover is not stored in this
     * class.
     */
    private long conflictCountInRange;

    private long syncCountInRange;

    /**
     * Null until setHourly is called, so getHourly can return null; setHourly keeps the caller's
     * list itself, so later changes to that list show through here.
     */
    private List<HourlyActivity> hourly = null;

    public Date getStartedDate() {
        return startedDate;
    }

    public void setStartedDate(Date startedDate) {
        this.startedDate = startedDate;
    }

    public long getAverageConnectorCallTimeMS() {
        return averageConnectorCallTimeMS;
    }

    /**
     * The parameter name says Sec but the value goes straight into the MS field; the same holds
     * for the other three average setters.
     */
    public void setAverageConnectorCallTimeMS(long avgConnectorCallTimeSec) {
        this.averageConnectorCallTimeMS = avgConnectorCallTimeSec;
    }

    public long getAveragePendingTimeMS() {
        return averagePendingTimeMS;
    }

    public void setAveragePendingTimeMS(long avgPendingTimeSec) {
        this.averagePendingTimeMS = avgPendingTimeSec;
    }

    public long getAverageProcessingTimeMS() {
        return averageProcessingTimeMS;
    }

    public void setAverageProcessingTimeMS(long avgProcessingTimeSec) {
        this.averageProcessingTimeMS = avgProcessingTimeSec;
    }

    public long getAverageQueueTimeMS() {
        return averageQueueTimeMS;
    }

    public void setAverageQueueTimeMS(long avgQueueTimeSec) {
        this.averageQueueTimeMS = avgQueueTimeSec;
    }

    public long getConflictCountInRange() {
        return conflictCountInRange;
    }

    public void setConflictCountInRange(long conflictCountInRange) {
        this.conflictCountInRange = conflictCountInRange;
    }

    public long getConflictCountTotal() {
        return conflictCountTotal;
    }

    public void setConflictCountTotal(long conflictCountTotal) {
        this.conflictCountTotal = conflictCountTotal;
    }

    public long getSyncCountTotal() {
        return syncCountTotal;
    }

    public void setSyncCountTotal(long numSyncs) {
        this.syncCountTotal = numSyncs;
    }

    public long getSyncCountInRange() {
        return syncCountInRange;
    }

    public void setSyncCountInRange(long syncCountInRange) {
        this.syncCountInRange = syncCountInRange;
    }

    public long getUptimeMS() {
        return uptimeMS;
    }

    public void setUptimeMS(long uptime) {
        this.uptimeMS = uptime;
    }

    public long getCurrentErrorsTotal() {
        return currentErrorsTotal;
    }

    public void setCurrentErrorsTotal(long currentNumErrors) {
        this.currentErrorsTotal = currentNumErrors;
    }

    public void setHourly(List<HourlyActivity> hourlyStatistics) {
        this.hourly = hourlyStatistics;
    }

    public List<HourlyActivity> getHourly() {
        return hourly;
    }

}
