/*
 * Request body for creating a cloud execution, written by Gson under the annotated field names.
 * The constructor fills every field and sets assigneeType only when an assignee is given.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

public class ZephyrCloudCreateExecutionRequest implements ZephyrCreateExecutionRequest {

    @SerializedName("issueId")
    private final String issueId;

    @SerializedName("projectId")
    private final String projectId;

    @SerializedName("versionId")
    private final Long versionId;

    @SerializedName("cycleId")
    private final String cycleId;

    @SerializedName("assignee")
    private final String assignee;

    @SerializedName("assigneeType")
    private String assigneeType;

    /**
     * The issueKey argument is stored as issueId. A null cycleId becomes "-1", so getCycleId never
     * returns null. With a null assignee, assigneeType stays null as well, and under Gson's
     * default settings both fields are left out of the JSON.
     */
    public ZephyrCloudCreateExecutionRequest(String projectId, String issueKey, Long version, String cycleId,
                                             String assignee) {
        this.projectId = projectId;
        this.issueId = issueKey;
        this.cycleId = cycleId == null ? "-1" : cycleId;
        this.versionId = version;
        this.assignee = assignee;
        if (assignee != null) {
            assigneeType = "assignee";

        }
    }

    @Override
    public String getCycleId() {
        return cycleId;
    }

    @Override
    public String getIssueId() {
        return issueId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("issueId", issueId)
                .add("projectId", projectId).add("versionId", versionId)
                .add("cycleId", cycleId).add("assignee", assignee)
                .add("assigneeType", assigneeType).toString();
    }

}
