/*
 * Base for Zephyr records held as a loose map of JSON properties, filled either by a
 * dynamic-attribute adapter or from a map passed in. Subclasses read values by key through the
 * string accessors, and getProperties hands out a copy so callers cannot change the stored map.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public abstract class ZephyrArtifact {

    @DynamicAttributes
    protected final Map<String, Object> properties;

    public ZephyrArtifact() {
        this.properties = new HashMap<>();
    }

    /**
     * Copies the map so later changes to the caller's map do not reach this artifact.
     */
    public ZephyrArtifact(@NonNull Map<String, Object> properties) {
        this.properties = Maps.newHashMap(properties);
    }

    @NonNull
    public Map<String, Object> getProperties() {
        return properties == null ? ImmutableMap.of() : new HashMap<>(properties);
    }

    /**
     * The stored value must be a String or null, because it is cast before the check; an empty
     * string is returned as null.
     */
    @Nullable
    public String getPropertyAsString(String key) {
        Object property = properties.get(key);
        if (Strings.isNullOrEmpty((String) property)) {
            return null;
        }
        return String.valueOf(property);
    }

    /**
     * Unlike getPropertyAsString, a non-String value raises ConnectorException naming its class,
     * and an empty string is returned as is.
     */
    protected String getStringProperty(String key) {
        Object object = properties.get(key);
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            return (String) object;
        } else {
            throw new ConnectorException("Property is not a String: " + object.getClass().getName());
        }
    }

    /**
     * A missing or empty projectId throws NullPointerException from checkNotNull.
     */
    public String getProjectId() {
        return Preconditions.checkNotNull(getPropertyAsString("projectId"));
    }

    @Override
    public String toString() {
        return getToStringHelper().toString();
    }

    /**
     * Subclasses can override this to add fields to the text built by toString.
     */
    protected MoreObjects.ToStringHelper getToStringHelper() {
        return MoreObjects.toStringHelper(getClass()).add("properties", properties);
    }

}
