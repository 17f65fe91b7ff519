/*
 * Gson wrapper for the value array of collections. getCollections answers an empty list rather
 * than null when the array is missing.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class TfsCollections {

    @SerializedName(value = "value")
    private List<TfsCollection> items;

    public TfsCollections() {
    }

    public List<TfsCollection> getCollections() {
        return items != null ? items : Collections.emptyList();
    }
}
