/*
 * Response model whose only state is the tag map marked @DynamicAttributes.
 */
package com.selvovo.connector.versionone.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneListTagsResponse {
    @DynamicAttributes
    @Nullable
    private Map<String, Object> tags;

    public Map<String, Object> getTagList() {
        // Returns the field itself when it is set, otherwise an immutable empty map, so the result
        // is never null.
        return MoreObjects.firstNonNull(tags, ImmutableMap.<String, Object> of());
    }

}
