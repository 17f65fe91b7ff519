/*
 * Holds the list of tag actions, which Gson serializes under the key value.
 */
package com.selvovo.connector.versionone.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionOneTagOperations {

    @SerializedName("name")
    private static final String NAME = "TaggedWith";

    @SerializedName("value")
    private final List<VersionOneTagAction> value;

    public VersionOneTagOperations(List<VersionOneTagAction> tagActions) {
       // Keeps the caller's list reference rather than a copy, so later changes to that list
       // appear in the output.
       this.value = tagActions;
    }

}
