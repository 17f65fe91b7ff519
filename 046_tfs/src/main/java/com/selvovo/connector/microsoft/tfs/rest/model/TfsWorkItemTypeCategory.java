/*
 * A category of work item types: its names, an optional default type and its member types.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class TfsWorkItemTypeCategory {

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "referenceName")
    private String referenceName;

    @SerializedName(value = "defaultWorkItemType")
    private TfsWorkItemType defaultWorkItemType;

    @SerializedName(value = "workItemTypes")
    private List<TfsWorkItemType> workItemTypes;

    public TfsWorkItemTypeCategory() {
    }

    /**
     * The string and list getters replace a missing value with an empty one, matching their
     * NonNull annotations.
     */
    @NonNull
    public String getName() {
        return Optional.ofNullable(name).orElse("");
    }

    @NonNull
    public String getReferenceName() {
        return Optional.ofNullable(referenceName).orElse("");
    }

    /**
     * Only this getter can return null, when the JSON had no default type, so callers must check
     * it.
     */
    @Nullable
    public TfsWorkItemType getDefaultWorkItemType() {
        return defaultWorkItemType;
    }

    @NonNull
    public List<TfsWorkItemType> getWorkItemTypes() {
        return Optional.ofNullable(workItemTypes).orElse(Collections.emptyList());
    }
}
