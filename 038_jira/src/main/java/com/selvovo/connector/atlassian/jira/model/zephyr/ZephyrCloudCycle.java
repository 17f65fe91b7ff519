package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Cycle backed by a property map.
 */
public class ZephyrCloudCycle extends ZephyrArtifact implements ValueWithLabels.ToValueWithLabel, ZephyrCycle {

    private static final String KEY_NAME = "name";

    private static final String KEY_MESSAGE = "message";

    private static final String KEY_PROJECT_KEY = "projectKey";

    /**
     * Retrieves the cycle's project key.
     *
     * @return the project key
     */
    @Nullable
    @Override
    public String getProjectKey() {
        return getPropertyAsString(KEY_PROJECT_KEY);
    }

    /**
     * Retrieves the ID of the user who created the cycle.
     *
     * @return the ID of the user who created the cycle
     */
    @Nullable
    public String getCreatedByAccountId() {
        // The account id uses the strict lookup: a non-String value throws ConnectorException, and
        // an empty string is returned as is.
        return getStringProperty("createdByAccountId");
    }

    /**
     * Retrieves the ID of the user who last modified the cycle.
     *
     * @return the ID of the user who last modified the cycle
     */
    @Nullable
    public String getModifiedByAccountId() {
        return getStringProperty("modifiedByAccountId");
    }

    /**
     * An absent or empty "message" gives an empty Optional.
     */
    public Optional<String> getErrorMessage() {
        return Optional.ofNullable(getPropertyAsString(KEY_MESSAGE));
    }

    @Override
    @NonNull
    public ValueWithLabel toValueWithLabel() {
        ValueWithLabel returnValue;

        String label = getPropertyAsString(KEY_NAME);
        String id = getId();
        if (label != null) {
            returnValue = ValueWithLabel.create(id, label);
        } else {
            returnValue = ValueWithLabel.create(id);
        }

        return returnValue;
    }

    @Override
    public String getId() {
        return getPropertyAsString("id");
    }

    @Override
    public String getFormattedId() {
        // Cloud cycles have no separate display id, so the raw id is used.
        return getId();
    }

}
