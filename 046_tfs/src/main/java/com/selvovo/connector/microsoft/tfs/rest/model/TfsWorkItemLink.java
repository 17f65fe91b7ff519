/*
 * Holds one link's href read from JSON; getHref returns an empty string when href is absent, so
 * callers never see null.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Optional;

public class TfsWorkItemLink {

    @SerializedName(value = "href")
    private String href;

    public TfsWorkItemLink() {
    }

    public String getHref() {
        return Optional.ofNullable(href).orElse("");
    }

}
