/*
 * Reads attachments from the JSON "data" field and hands out an immutable copy, or an empty list
 * when the field was absent.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZephyrAttachmentResponse {

    @SerializedName("data")
    private List<JiraZephyrAttachment> attachments;

    public List<JiraZephyrAttachment> getAttachments() {
        return attachments == null ? ImmutableList.of() : ImmutableList.copyOf(attachments);
    }

}
