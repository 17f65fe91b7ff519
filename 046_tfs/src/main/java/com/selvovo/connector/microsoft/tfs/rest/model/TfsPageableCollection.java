package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * A page of a collection answered as {"count": n, "value": [...]}, as read with $skip and $top.
 */
public abstract class TfsPageableCollection {

    @SerializedName(value = "count")
    private Integer count;

    public abstract int getResultsSize();

    public boolean isEmpty() {
        return getResultsSize() == 0;
    }
}
