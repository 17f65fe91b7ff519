/*
 * Deletes one attachment from a Mingle card by sending a DELETE to the card's attachments path,
 * with the attachment's FILENAME attribute appended as the last segment; the response body is
 * discarded.
 */
package com.selvovo.connector.thoughtworks.mingle.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleAttachmentSchema;

import javax.inject.Inject;

public class MingleDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {
    @Inject
    private RestClient client;

    @Override
    protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment) throws ArtifactNotFoundException,
            AttachmentNotFoundException {
        // The FILENAME attribute picks the target, so "notes.txt" gives a path ending in
        // "/attachments/notes.txt".
        String filename = attachment.getAttributeChecked(MingleAttachmentSchema.FILENAME);
        client.createDelete("projects/{#project}/cards/{#$number}/attachments/" + filename).execute(Void.class);
    }
}
