/*
 * Wraps a list of tag actions under a TaggedWith key for Gson.
 */
package com.selvovo.connector.versionone.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionOneTagAttribute {

    @SerializedName("TaggedWith")
    private final VersionOneTagOperations taggedWith;

    public VersionOneTagAttribute(List<VersionOneTagAction> tagActions) {
        // Builds the operations object here, so callers pass only the action list.
        this.taggedWith = new VersionOneTagOperations(tagActions);
    }

}
