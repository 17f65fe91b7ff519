/*
 * Outermost tag-update body, nested as Attributes, then TaggedWith, then the value list of
 * actions.
 */
package com.selvovo.connector.versionone.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionOneTagAttributeList {

    @SerializedName("Attributes")
    private final VersionOneTagAttribute attributes;

    public VersionOneTagAttributeList(List<VersionOneTagAction> tagActions) {
        // Builds the whole nesting from the action list in one step.
        this.attributes = new VersionOneTagAttribute(tagActions);
    }

}
