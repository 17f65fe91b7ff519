/*
 * Gson model of an attachment's attributes object, which maps only the comment text; Gson skips
 * any other keys in the JSON.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

public class TfsAttachmentAttributes {

    @SerializedName(value = "comment")
    private String comment;

    public TfsAttachmentAttributes() {
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
