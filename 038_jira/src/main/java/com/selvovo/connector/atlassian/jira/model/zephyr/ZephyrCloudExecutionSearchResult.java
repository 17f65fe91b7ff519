/*
 * One page of a ZQL execution search: the total hit count, the offset of this page and the
 * executions on it.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class ZephyrCloudExecutionSearchResult {

    /**
     * Both counts default to zero when the JSON omits them.
     */
    private int totalCount;
    private int currentOffset;

    @SerializedName("searchObjectList")
    private List<ZephyrCloudExecutionWrapper> executions;

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    /**
     * Never null: a missing list comes back as an empty one.
     */
    public List<ZephyrCloudExecutionWrapper> getExecutions() {
        return MoreObjects.firstNonNull(executions, Collections.emptyList());
    }

}
