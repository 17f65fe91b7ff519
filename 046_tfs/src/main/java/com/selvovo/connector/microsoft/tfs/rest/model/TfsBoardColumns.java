/*
 * Gson wrapper for the value array of board columns. getColumns gives an empty list when the array
 * is missing, never null.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class TfsBoardColumns {

    @SerializedName(value = "value")
    private List<TfsBoardColumn> items;

    public TfsBoardColumns() {
    }

    public List<TfsBoardColumn> getColumns() {
        return items != null ? items : Collections.emptyList();
    }
}
