/*
 * Reads a created cycle's id and project id from the response's top-level created objects.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

public class ZephyrCloudCreateCycleResponse extends ZephyrCloudCreateResponse {

    @Override
    public String getId() {
        return (String) createdObjects.get("id");
    }

    /**
     * The value is converted with toString, so a numeric project id comes back as text; a missing
     * key yields null.
     */
    @Override
    public String getProjectId() {
        return createdObjects.containsKey("projectId") ? createdObjects.get("projectId").toString() : null;
    }

}
