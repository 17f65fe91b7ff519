/*
 * Streams the content of an attachment on a standard artifact. It reads the attachment's content
 * URL through the entity conversions, sends a GET to it with an extra header, and writes the
 * response into the caller's sink.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.atlassian.jira.condition.JiraIsStandardArtifact;
import com.selvovo.connector.atlassian.jira.schema.JiraAttachmentSchema;

import java.io.IOException;

import javax.inject.Inject;

@ConditionalOperation(JiraIsStandardArtifact.class)
public class JiraStandardArtifactRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {
    @Inject
    private RestClient client;
    @Inject
    private Conversions conversions;
    
    @Override
    protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment,
            ContentSink contentSink) throws IOException {
        
        // checkNotNull makes a missing content URL fail with a NullPointerException before any
        // request is sent.
        String attachmentUri = Preconditions.checkNotNull(conversions
				.forEntity(attachment)
				.convertValueOf(JiraAttachmentSchema.CONTENT_URL)
				.to(String.class));

		// The response body is written into the sink, not returned, and IOException from streaming
		// propagates to the caller.
		client.createGet(attachmentUri)
				.httpHeader("Upgrade-Insecure-Requests", "1")
				.executeStreamInto(contentSink);

    }
}
