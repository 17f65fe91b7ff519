/*
 * Maps one attachment of a test item, read by Gson, into read-only values. A field whose key is
 * absent in the JSON stays null, and the creation date stays the text the server sent, unparsed.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

public class TfsTestItemAttachment {

    @SerializedName(value = "id")
    private Long id;

    @SerializedName(value = "fileName")
    private String fileName;

    @SerializedName(value = "comment")
    private String comment;

    @SerializedName(value = "createdDate")
    private String createdDate;

    @SerializedName(value = "size")
    private Long size;

    /**
     * The JSON key "url" is stored as location, which is what getLocation returns.
     */
    @SerializedName(value = "url")
    private String location;

    public TfsTestItemAttachment() {
    }

    public Long getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public Long getSize() {
        return size;
    }

    public String getLocation() {
        return location;
    }
}
