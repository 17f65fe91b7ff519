/*
 * Reads the id of the single execution in a create response.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.Preconditions;

import java.util.Map;

public class ZephyrCreateExecutionResponse extends ZephyrCreateResponse {

    @Override
    public String getId() {
        // Exactly one created object is required, or IllegalStateException is thrown. Its value
        // must be a map with an "id", which is returned via toString, so {k: {id: 7}} gives "7".
        Preconditions.checkState(createdObjects.size() == 1,
                "Expected only one artifact to be created but was %s", createdObjects.size());
        Map<String, Object> firstObject = (Map<String, Object>) createdObjects.values().iterator().next();
        return firstObject.get("id").toString();
    }

}
