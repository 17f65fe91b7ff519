/*
 * One source-to-target pair from a relation query result, filled by Gson or by the two-argument
 * constructor.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class TfsWorkItemReferenceLink {

    @SerializedName("source")
    private TfsWorkItemReference source;

    @SerializedName("target")
    private TfsWorkItemReference target;

    public TfsWorkItemReferenceLink() {
    }

    public TfsWorkItemReferenceLink(TfsWorkItemReference source, TfsWorkItemReference target) {
        this.source = source;
        this.target = target;
    }

    /**
     * Either end may be null, for instance when that key is missing from the JSON, so callers must
     * check before use.
     */
    @Nullable
    public TfsWorkItemReference getSource() {
        return source;
    }

    @Nullable
    public TfsWorkItemReference getTarget() {
        return target;
    }

}
