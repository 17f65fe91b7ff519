/*
 * Shared view of create-execution requests exposing the cycle and issue ids.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

public interface ZephyrCreateExecutionRequest {

    String getCycleId();

    String getIssueId();

}
