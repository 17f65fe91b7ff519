/*
 * Gson model of one board column, which reads only its name.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

public class TfsBoardColumn {

    @SerializedName(value = "name")
    private String name;

    public TfsBoardColumn() {
    }

    public String getName() {
        return name;
    }
}
