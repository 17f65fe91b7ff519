package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.json.DynamicAttributesTypeAdapterFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents the Core Execution portion of a Zephyr Execution.
 */
public class ZephyrCloudCoreExecution implements ZephyrExecution, ZephyrAssigneeIdProvider {

    /**
     * Presence of this key, not its content, decides whether defects get parsed.
     */
    private static final String KEY_DEFECTS = "defects";

    /**
     * The factory is registered so that ZephyrDefect fields marked as dynamic attributes are
     * filled in.
     */
    private static final GsonBuilder GSON_BUILDER = new GsonBuilder()
            .registerTypeAdapterFactory(new DynamicAttributesTypeAdapterFactory());

    private final Map<?, ?> properties;

    private final String projectKey;

    /**
     * The project key comes from the wrapper, not from this map. The map is copied so later
     * changes to the wrapper's map do not show up here.
     */
    ZephyrCloudCoreExecution(Map<?, ?> properties, String projectKey) {
        this.properties = new HashMap<>(properties);
        this.projectKey = projectKey;
    }

    /**
     * Retrieves the execution's ID.
     *
     * @return the execution ID
     */
    @Nullable
    public String getId() {
        return getStringPropertyFromMap("id");
    }

    @Nullable
    @Override
    public String getAssigneeId() {
        // The generic assignee id for cloud executions is the assignedTo account id.
        return getAssignedToAccountId();
    }

    /**
     * Retrieves the ID of the user to whom the execution is assigned.
     *
     * @return the ID of the user to whom the execution is assigned
     */
    @Nullable
    public String getAssignedToAccountId() {
        return getStringPropertyFromMap("assignedToAccountId");
    }

    /**
     * Retrieves the ID of the user who created the execution.
     *
     * @return the ID of the user who created the execution
     */
    @Nullable
    public String getCreatedByAccountId() {
        return getStringPropertyFromMap("createdByAccountId");
    }

    /**
     * Retrieves the ID of the user who last modified the execution.
     *
     * @return the ID of the user who last modified the execution
     */
    @Nullable
    public String getModifiedByAccountId() {
        return getStringPropertyFromMap("modifiedByAccountId");
    }

    /**
     * Retrieves the ID of the cycle to which the execution belongs.
     *
     * @return the cycle ID
     */
    @Nullable
    @Override
    public String getCycleId() {
        return getStringPropertyFromMap("cycleId");
    }

    /**
     * Retrieves the ID of the issue to which the execution belongs.
     *
     * @return the issue ID
     */
    @Nullable
    public String getIssueId() {
        return getStringPropertyFromMap("issueId");
    }

    @Nullable
    @Override
    public String getProjectKey() {
        return projectKey;
    }

    /**
     * Retrieves the ID of the version to which the execution belongs.
     *
     * @return the version ID
     */
    @Nullable
    public String getVersionId() {
        return getStringPropertyFromMap("versionId");
    }

    /**
     * Like the other id getters, this returns null when the key is missing.
     */
    public String getProjectId() {
        return getStringPropertyFromMap("projectId");
    }

    /**
     * Retrieves the defects associated with this execution.
     *
     * @return a list of Zephyr defects associated with this execution
     */
    @NonNull
    public List<ZephyrDefect> getDefects() {
        // A missing "defects" key gives an empty immutable list rather than null.
        if (properties.containsKey(KEY_DEFECTS)) {
            return parseDefectsJson();
        }

        return ImmutableList.of();
    }

    /**
     * The already-deserialized generic list is written back to JSON and read again as
     * ZephyrDefect[]. This turns plain maps into typed defects. The returned list has a fixed
     * size.
     */
    private List<ZephyrDefect> parseDefectsJson() {
        // A new Gson instance is built on each call from the shared builder.
        Gson gson = GSON_BUILDER.create();
        String jsonString = gson.toJson(properties.get(KEY_DEFECTS), List.class);
        return Arrays.asList(gson.fromJson(jsonString, ZephyrDefect[].class));
    }

    /**
     * Values must arrive as JSON strings. A numeric or object value throws ConnectorException
     * instead of being converted.
     */
    String getStringPropertyFromMap(String key) {
        Object object = properties.get(key);
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            return (String) object;
        } else {
            throw new ConnectorException("Property is not a String: " + object.getClass().getName());
        }
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("projectKey", projectKey)
                .add("properties", properties)
                .toString();
    }
}
