/*
 * Holds the "value" array of work item types; getWorkItemTypes returns a read-only view, or an
 * empty list when the array was absent.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class TfsWorkItemTypesResponse {

    @SerializedName(value = "value")
    private List<TfsWorkItemType> value;

    public TfsWorkItemTypesResponse() {
    }

    public List<TfsWorkItemType> getWorkItemTypes() {
        return this.value != null ? Collections.unmodifiableList(this.value) : Collections.emptyList();
    }

}
