package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a JSON response from the Zephyr for Jira - Cloud REST
 * API that contains a Zephyr execution.
 */
public class ZephyrCloudExecutionResponse implements ZephyrArtifactResponse {

    /**
     * Stays null when the response has no "execution" key.
     */
    @SerializedName("execution")
    private ZephyrCloudExecutionWrapper execution;

    public ZephyrCloudExecutionWrapper getExecution() {
        return execution;
    }

}
