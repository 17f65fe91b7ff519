/*
 * Gson model of one project, which keeps the JSON id as guid together with the name; both are null
 * when absent.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

public class TfsProject {

    @SerializedName(value = "id")
    private String guid;

    @SerializedName(value = "name")
    private String name;

    public TfsProject() {
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }
}
