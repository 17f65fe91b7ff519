package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

/**
 * One node of a classification tree, read by Gson: its id, its name and its child nodes. Children
 * nest to whatever depth the JSON nests them.
 */
public class TfsWorkItemClassificationNode {

    @SerializedName(value = "id")
    private Long id;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "children")
    private List<TfsWorkItemClassificationNode> children;

    public TfsWorkItemClassificationNode() {
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TfsWorkItemClassificationNode> getChildren() {
        // A node without a "children" array gives an empty list, so a recursive walk over the tree
        // needs no null check.
        return children != null ? children : Collections.<TfsWorkItemClassificationNode> emptyList();
    }
}
