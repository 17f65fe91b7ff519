/*
 * Response model whose only state is the display-name map marked @DynamicAttributes.
 */
package com.selvovo.connector.versionone.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneRetrieveDisplayNameResponse {
    @DynamicAttributes
    @Nullable
    private Map<String, Object> displayNameMap;

    public Map<String, Object> getDisplayNameMap() {
        // Never returns null: an unset map yields an immutable empty map, otherwise the field
        // itself is returned.
        return MoreObjects.firstNonNull(displayNameMap, ImmutableMap.<String, Object>of());
    }
}
