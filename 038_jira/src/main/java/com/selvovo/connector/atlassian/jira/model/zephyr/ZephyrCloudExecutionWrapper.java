/*
 * Wraps one cloud execution record as a property map whose "execution" entry holds the core
 * execution data. getCoreExecution extracts that nested map and pairs it with the wrapper's own
 * top-level projectKey, building a new ZephyrCloudCoreExecution on every call.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class ZephyrCloudExecutionWrapper extends ZephyrArtifact {

    public static final String CLOUD_ASSIGNED_TO_KEY = "assignedTo";
    public static final String CLOUD_ASSIGNED_TO_DISPLAY_KEY = "assignedToDisplayName";

    /**
     * No-Arg Constructor for use in Gson deserialization.
     */
    public ZephyrCloudExecutionWrapper() {
    }

    /**
     * Constructor for existing in-memory maps.
     *
     * @param properties the properties
     */
    @VisibleForTesting
    ZephyrCloudExecutionWrapper(Map<String, Object> properties) {
        super(properties);
    }

    /**
     * Retrieves the core execution data associated with these properties.
     *
     * @return the core execution data
     */
    @NonNull
    public ZephyrCloudCoreExecution getCoreExecution() {
        return createCoreExecution();
    }

    @NonNull
    private ZephyrCloudCoreExecution createCoreExecution() {

        // A missing entry gives an empty map, so the caller still gets an object whose getters
        // return null; a value that is not a map raises ConnectorException naming its class.
        Object object = properties.get("execution");
        Map<?, ?> coreExecutionMap;

        if (object == null) {
            coreExecutionMap = ImmutableMap.of();
        } else if (object instanceof Map) {
            coreExecutionMap = (Map<?, ?>) object;
        } else {
            throw new ConnectorException(
                    "Unable to retrieve core execution data.  Incorrect type: " + object.getClass().getName());
        }

        // The projectKey is taken from the wrapper's properties, not from the nested execution
        // map.
        return new ZephyrCloudCoreExecution(coreExecutionMap, getPropertyAsString("projectKey"));
    }

}
