/*
 * Streams one Jira attachment's content by sending a GET request to the content URL stored on the
 * attachment and writing the response straight into the given sink; the artifact handle is not
 * used.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.atlassian.jira.schema.JiraAttachmentSchema;

import java.io.IOException;
import java.net.URI;

import javax.inject.Inject;

public class JiraRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {

    @Inject
    RestClient restClient;

    @Override
    protected void retrieveAttachment(final ArtifactHandle artifactHandle, final Attachment attachment,
            final ContentSink contentSink) throws IOException, ArtifactNotFoundException,
            AttachmentNotFoundException {

        // The attachment must carry a content URL; getAttributeChecked is used for it.
        URI attachmentUri = attachment.getAttributeChecked(JiraAttachmentSchema.CONTENT_URL);

        // The full URI string is the request target.
        restClient.createGet(attachmentUri.toString()).executeStreamInto(contentSink);

    }
}
