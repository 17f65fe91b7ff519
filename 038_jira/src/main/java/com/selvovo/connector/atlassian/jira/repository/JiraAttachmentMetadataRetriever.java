/*
 * Reads the Jira attachment metadata endpoint and turns it into a JiraAttachmentSupport value. The
 * enabled flag is passed through, and a missing upload limit becomes 0. If the request throws
 * ConnectorException, a warning is logged and attachments are reported as disabled with limit 0.
 * Other exceptions are not caught and propagate to the caller.
 */
package com.selvovo.connector.atlassian.jira.repository;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.atlassian.jira.model.JiraAttachmentMetaResponse;
import com.selvovo.connector.atlassian.jira.model.JiraAttachmentSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieve the metadata related to attachment support
 */
class JiraAttachmentMetadataRetriever {
    private static final Logger LOGGER = LoggerFactory.getLogger(JiraAttachmentMetadataRetriever.class);

    public JiraAttachmentSupport retrieveMetadata(RestClient client) {
        try {
            final JiraAttachmentMetaResponse attachmentMeta = client
                    .doGet("/rest/api/latest/attachment/meta",
                            JiraAttachmentMetaResponse.class);
            final Long uploadLimit = attachmentMeta.getUploadLimit();
            // fall back to zero on null
            final JiraAttachmentSupport returnValue;
            // Example: a reply with enabled true and no uploadLimit yields support (true, 0).
            if (uploadLimit != null) {
                returnValue = new JiraAttachmentSupport(attachmentMeta.isEnabled(), uploadLimit);
            } else {
                returnValue = new JiraAttachmentSupport(attachmentMeta.isEnabled(), 0L);
            }
            return returnValue;
        } catch (ConnectorException e) {
            // could not retrieve, disable attachments
            LOGGER.warn("Unable to retrieve attachment metadata. Attachments will be disabled");
            // This fallback applies only to ConnectorException; the warning does not include the
            // exception.
            return new JiraAttachmentSupport(false, 0l);
        }
    }
}
