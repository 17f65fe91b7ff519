package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;

/**
 * Represents a Zephyr ZQL Search REST API Request.
 */
public class ZephyrCloudZqlSearchRequest {

    /**
     * The record offset to be used for paging.
     */
    private long offset;
    /**
     * The page size is fixed at 50 per request.
     */
    protected final long maxRecords;
    private final String zqlQuery;

    /**
     * Constructs a Zephyr ZQL Search request.
     *
     * @param zqlQuery the ZQL query to be executed
     */
    public ZephyrCloudZqlSearchRequest(String zqlQuery) {
        this.offset = 0;
        this.zqlQuery = zqlQuery;
        this.maxRecords = 50;
    }

    /**
     * @return the offset
     */
    public long getOffset() {
        return offset;
    }

    /**
     * @param offset the offset to set
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * @return the maxRecords
     */
    public long getMaxRecords() {
        return maxRecords;
    }

    @Override
    public String toString() {
        // maxRecords is left out of this output.
        return MoreObjects.toStringHelper(this).add("zqlQuery", zqlQuery).add("offset", offset).toString();
    }
}
