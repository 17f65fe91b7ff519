/*
 * Refers to a work item by id and URL. It is either read by Gson from a response or built from an
 * id alone.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

public class TfsWorkItemReference {

    @SerializedName(value = "id")
    private Long id;

    @SerializedName(value = "url")
    private String url;

    public TfsWorkItemReference() {
    }

    public Long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Builds a reference that holds only the id; the URL stays null.
     */
    public TfsWorkItemReference(Long id) {
        this.id = id;
    }
}
