/*
 * Gson model of one collection. The JSON id is kept as guid next to the name and state, and each
 * of these is null when absent.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

public class TfsCollection {

    @SerializedName(value = "id")
    private String guid;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "state")
    private String state;

    public TfsCollection() {
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }
}
