/*
 * Maps execution ids to attachment lists from a JSON response and turns one execution's list into
 * sorted attachment objects.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ZephyrAttachmentCloudResponse {

    @DynamicAttributes
    private Map<String, Object> attachments;

    /**
     * The execution id must be a key holding a list of maps; the result is sorted oldest first,
     * then by filename.
     */
    @SuppressWarnings("unchecked")
    public List<JiraZephyrCloudAttachment> getAttachments(String executionId) {
        List<Map<String, Object>> cloudAttachments = (List<Map<String, Object>>) attachments.get(executionId);
        return cloudAttachments.stream().map(map -> new JiraZephyrCloudAttachment(map)).sorted()
                .collect(Collectors.toList());
    }

}
