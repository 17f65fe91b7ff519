/*
 * Base for cloud create responses: the JSON object lands in createdObjects and subclasses pick out
 * the id and project id.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.Map;

public abstract class ZephyrCloudCreateResponse {

    @DynamicAttributes
    Map<String, Object> createdObjects;

    public abstract String getId();

    public abstract String getProjectId();

}
