/*
 * Reads the "value" array of an attachment list response into the attachments of a test item.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class TfsTestItemAttachments {

    @SerializedName(value = "value")
    private List<TfsTestItemAttachment> items;

    public TfsTestItemAttachments() {
    }

    public List<TfsTestItemAttachment> getAttachments() {
        // A response without the array yields an empty list instead of null.
        return items != null ? items : Collections.emptyList();
    }
}
