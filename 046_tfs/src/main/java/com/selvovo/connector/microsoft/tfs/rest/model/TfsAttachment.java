/*
 * Gson model of one attachment relation: its id, relation type, URL, and an attributes object
 * holding its comment. Every field is read from JSON by its serialized name. All fields except the
 * id have setters, so an instance can also be filled in by code.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

public class TfsAttachment {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "rel")
    private String rel;

    @SerializedName(value = "url")
    private String url;

    @SerializedName(value = "attributes")
    private TfsAttachmentAttributes attributes;

    public TfsAttachment() {
    }

    public String getId() {
        return id;
    }

    public String getRel() {
        return rel;
    }

    public String getUrl() {
        return url;
    }

    public TfsAttachmentAttributes getAttributes() {
        return attributes;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAttributes(TfsAttachmentAttributes attributes) {
        this.attributes = attributes;
    }
}
