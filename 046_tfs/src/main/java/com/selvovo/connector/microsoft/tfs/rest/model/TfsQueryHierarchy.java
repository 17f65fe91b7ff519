/*
 * Gson wrapper for the value array of top-level queries and folders. A missing array gives an
 * empty list rather than null.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class TfsQueryHierarchy {

    @SerializedName(value = "value")
    private List<TfsQueryOrFolder> items;

    public TfsQueryHierarchy() {
    }

    public List<TfsQueryOrFolder> getQueriesOrFolders() {
        return items != null ? items : Collections.emptyList();
    }
}
