package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

/**
 * Used rather than full Attachment infrastructure, since our requirements are not so complicated. Parent entity type
 * and parent reference must be set manually elsewhere.
 */
public class WebLink {
    @SerializedName("LinkID")
    private final String linkId;
    @SerializedName("DisplayString")
    private final String displayString;

    /**
     * The fields have no getters and are only serialized by Gson. Parent type and reference are
     * not held here.
     */
    public WebLink(String linkId, String displayString) {
        super();
        this.linkId = linkId;
        this.displayString = displayString;
    }
}
