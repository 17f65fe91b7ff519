/*
 * Gson model of one comment revision: its text, the revised date kept as an unparsed string, and
 * the reviser as a plain string map. getRevision turns a missing revision into 0, while the other
 * getters can return null.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class TfsComment {

    @SerializedName(value = "revision")
    private Integer revision;

    @SerializedName(value = "text")
    private String content;

    @SerializedName(value = "revisedDate")
    private String createdString;

    @SerializedName(value = "revisedBy")
    private Map<String, String> creator;

    public TfsComment() {
    }

    public String getContent() {
        return content;
    }

    public String getCreatedString() {
        return createdString;
    }

    public Map<String, String> getCreator() {
        return creator;
    }

    public int getRevision() {
        return revision != null ? revision : 0;
    }
}
