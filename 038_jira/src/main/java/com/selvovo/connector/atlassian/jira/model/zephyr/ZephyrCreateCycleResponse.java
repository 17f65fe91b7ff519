/*
 * Returns the created cycle's id, read from createdObjects as a String.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

public class ZephyrCreateCycleResponse  extends ZephyrCreateResponse{

    @Override
    public String getId() {
        return (String)createdObjects.get("id");
    }

}
