/*
 * Gson model of a set of comments together with the revision count it starts from. A missing
 * comments array gives an empty list, and a missing fromRevisionCount gives 0, so neither getter
 * returns null.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class TfsComments {

    @SerializedName(value = "comments")
    private List<TfsComment> comments;

    @SerializedName(value = "fromRevisionCount")
    private Integer fromRevisionCount;

    @SerializedName(value = "totalCount")
    private Integer totalCount;

    public TfsComments() {
    }

    public List<TfsComment> getComments() {
        return comments != null ? comments : Collections.<TfsComment> emptyList();
    }

    public int getFromRevisionCount() {
        return fromRevisionCount != null ? fromRevisionCount : 0;
    }
}
