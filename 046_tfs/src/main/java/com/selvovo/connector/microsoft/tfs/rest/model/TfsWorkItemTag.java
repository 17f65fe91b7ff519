package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one work item tag read by Gson: its name and its id, which is kept as text.
 */
public class TfsWorkItemTag {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "name")
    private String name;

    public TfsWorkItemTag() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
