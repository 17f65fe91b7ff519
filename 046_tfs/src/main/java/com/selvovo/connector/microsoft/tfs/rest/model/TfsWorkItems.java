/*
 * Holds a list of work items, parsed from the "value" array or passed to the constructor; the
 * getter returns that list as it is, or an empty list when it is null.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class TfsWorkItems {

    @SerializedName(value = "value")
    private List<TfsWorkItem> workItems;

    public TfsWorkItems() {
    }

    public TfsWorkItems(List<TfsWorkItem> workItems) {
        this.workItems = workItems;
    }

    public List<TfsWorkItem> getWorkItems() {
        return Optional.ofNullable(workItems).orElse(Collections.emptyList());
    }

}
