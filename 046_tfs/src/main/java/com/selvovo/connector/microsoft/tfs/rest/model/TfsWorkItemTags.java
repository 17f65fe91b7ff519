/*
 * Holds the "value" array of tags; getTags returns the parsed list directly, or an empty list when
 * absent.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class TfsWorkItemTags {

    @SerializedName(value = "value")
    private List<TfsWorkItemTag> tags;

    public TfsWorkItemTags() {
    }

    public List<TfsWorkItemTag> getTags() {
        return tags == null ? Collections.emptyList() : tags;
    }

}
