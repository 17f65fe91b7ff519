/*
 * Wraps the "html" link of a links object; getHtml substitutes a new empty link when it is absent,
 * and that link's href then reads as an empty string.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Optional;

public class TfsWorkItemLinks {

    @SerializedName(value = "html")
    private TfsWorkItemLink html;

    public TfsWorkItemLinks() {
    }

    public TfsWorkItemLink getHtml() {
        return Optional.ofNullable(html).orElse(new TfsWorkItemLink());
    }
}
