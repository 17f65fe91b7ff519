/*
 * Holds the "value" array of relation types; the getter gives a read-only view, so callers cannot
 * modify the parsed list, or an empty list when the array was absent.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class TfsWorkItemRelationTypes {

    @SerializedName(value = "value")
    private List<TfsWorkItemRelationType> relationTypes;

    public TfsWorkItemRelationTypes() {
    }

    public List<TfsWorkItemRelationType> getRelationTypes() {
        return relationTypes == null ? Collections.<TfsWorkItemRelationType> emptyList()
                : Collections.unmodifiableList(relationTypes);
    }

}
