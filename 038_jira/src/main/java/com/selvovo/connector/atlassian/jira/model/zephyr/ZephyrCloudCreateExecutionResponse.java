/*
 * Reads the created execution's id, project id and issue id from the nested "execution" map of the
 * response.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import java.util.Map;

public class ZephyrCloudCreateExecutionResponse extends ZephyrCloudCreateResponse {

    @Override
    public String getId() {
        return getExecutionProperty("id");
    }

    @Override
    public String getProjectId() {
        return getExecutionProperty("projectId");
    }

    public String getParentId() {
        return getExecutionProperty("issueId");
    }

    /**
     * The "execution" map and the requested key must both be present; the value is returned as
     * text via toString.
     */
    @SuppressWarnings("unchecked")
    private String getExecutionProperty(String propertyId) {
        Map<String, Object> execution = (Map<String, Object>) createdObjects.get("execution");
        return execution.get(propertyId).toString();
    }

}
