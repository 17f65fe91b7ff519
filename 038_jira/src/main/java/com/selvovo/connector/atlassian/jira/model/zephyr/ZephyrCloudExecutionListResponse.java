/*
 * Holds the executions list from a JSON response and hands it out as a copy.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class ZephyrCloudExecutionListResponse {

    @SerializedName("executions")
    @Nullable
    private List<ZephyrCloudExecutionWrapper> executions;

    /**
     * A present list comes back as a new ArrayList, so callers cannot alter the stored one; a
     * missing list comes back as an immutable empty list.
     */
    public List<ZephyrCloudExecutionWrapper> getExecutions() {
        return executions != null ? new ArrayList<>(executions) : ImmutableList.of();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("executions", executions)
                .toString();
    }

}
