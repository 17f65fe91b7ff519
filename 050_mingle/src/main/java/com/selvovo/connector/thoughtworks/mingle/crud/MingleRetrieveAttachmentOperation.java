/*
 * Streams an attachment's content from Mingle into a sink. The card's attachment list is fetched
 * first to find the download URL of the entry whose file name equals the attachment's FILENAME
 * attribute. That URL is then fetched and its body written into the sink, and
 * AttachmentNotFoundException is raised when no entry matches.
 */
package com.selvovo.connector.thoughtworks.mingle.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.thoughtworks.mingle.model.MingleAttachments;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleAttachmentSchema;

import java.io.IOException;

import javax.inject.Inject;

public class MingleRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {
    @Inject
    private RestClient client;

    @Override
    protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSink contentSink)
            throws IOException, ArtifactNotFoundException, AttachmentNotFoundException {
        String attachmentUrl = getTemporaryFileUrl(attachment);
        // The URL from the listing is requested with base path "/" instead of the client's default
        // base, and its body goes straight into the sink.
        client.withBasePath("/").createGet(Preconditions.checkNotNull(attachmentUrl)).executeStreamInto(contentSink);
    }

    private String getTemporaryFileUrl(Attachment attachment) {
        MingleAttachments attachmentResults = client.doGet("projects/{#project}/cards/{#$number}/attachments.xml",
                MingleAttachments.class);
        String fileName = attachment.getAttributeChecked(MingleAttachmentSchema.FILENAME);
        // The match is exact; if several entries share the name, only the first one listed is
        // used.
        return attachmentResults.getAttachments().stream().filter(a -> fileName.equals(a.getFileName()))
                .map(a -> a.getUrl()).findFirst().orElseThrow(() -> new AttachmentNotFoundException());
    }
}
