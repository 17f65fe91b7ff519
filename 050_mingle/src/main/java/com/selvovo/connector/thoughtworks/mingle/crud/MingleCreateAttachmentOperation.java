/*
 * Uploads a file to a Mingle card as a multipart post. Before anything is sent, the filename must
 * be all ASCII and must not equal the name of any attachment already on the card, which costs one
 * extra GET of the card's attachment list; either failure raises a ValidationException carrying
 * the reason. The source is then read fully into memory, so the part can declare its exact size
 * and be served from a buffer that can be reopened.
 */
package com.selvovo.connector.thoughtworks.mingle.crud;

import com.google.common.base.CharMatcher;
import com.google.common.io.ByteStreams;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.StreamingMultipartPayload;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.thoughtworks.mingle.model.MingleAttachment;
import com.selvovo.connector.thoughtworks.mingle.model.MingleAttachments;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleAttachmentCreationSchema;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFieldTemplates;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import javax.inject.Inject;

public class MingleCreateAttachmentOperation extends CreateArtifactAttachmentOperation {
    @Inject
    private RestClient client;

    @Override
    protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
            throws IOException {
        // Both checks run before the source is opened, so a rejected upload never reads any
        // content.
        validateAttachmentFilename(attachment);
        validateUniqueFilename(artifactHandle, attachment);
        StreamingMultipartPayload payload = StreamingMultipartPayload.create();
        preparePayload(source, payload, attachment);

        client.createPost("projects/{#project}/cards/{#$number}/attachments.xml").execute(Void.class, payload);
    }

    private void preparePayload(ContentSource source, StreamingMultipartPayload payload, Attachment attachment) {
        // The payload part needs the size up front, so the whole source is
        // read into memory first.
        long fileSize = -1;
        byte[] fileBytes;
        try (InputStream input = source.openStream()) {
            // Memory use grows with the file size, since the whole attachment is held as one array
            // until the post is sent.
            fileBytes = ByteStreams.toByteArray(input);
            // The declared size is the array length, e.g. a 2048-byte file gives 2048 for the
            // part.
            fileSize = fileBytes.length;
        } catch (IOException e) {
            // Read failures are rethrown as the unchecked ConnectorException, with the original
            // IOException kept as the cause.
            throw new ConnectorException("Error reading attachment source", e);
        }
        if (fileSize < 0) {
            throw new ConnectorException("Error reading attachment source");
        }

        populatePayload(payload, attachment, fileSize, fileBytes);
    }

    private void populatePayload(StreamingMultipartPayload payload, Attachment attachment, long fileSize,
            byte[] fileBytes) {
        // re-create input source since the original might not be reusable
        ContentSource refilledSource = makeContentSource(fileBytes);
        // The part is named "file" and takes its filename from the FILENAME attribute, not from
        // getFilename, with a generic binary content type.
        payload.addPart("file", attachment.getAttributeChecked(MingleAttachmentCreationSchema.FILENAME), refilledSource,
                "application/octet-stream", fileSize);
    }

    private ContentSource makeContentSource(byte[] fileBytes) {
        return new ContentSource() {
            @Override
            public InputStream openStream() throws IOException {
                // Each call wraps the same array in a fresh stream, so the payload can open the
                // content more than once and always starts at byte zero.
                return new ByteArrayInputStream(fileBytes);
            }
        };
    }

    private void validateAttachmentFilename(Attachment attachment) {
        // Only ASCII characters are accepted in attachment filenames
        if (!CharMatcher.ascii().matchesAllOf(attachment.getFilename())) {
            ValidationStatus status = new ValidationStatus();
            status.addError("Attachment filename contains illegal characters: "
                    + CharMatcher.ascii().removeFrom(attachment.getFilename()));
            throw new ValidationException(status);
        }
    }

    private void validateUniqueFilename(ArtifactHandle artifactHandle, Attachment attachment) {
        MingleAttachments attachmentResults = client.doGet("projects/{#project}/cards/{#$number}/attachments.xml",
                MingleAttachments.class);
        for (MingleAttachment existingAttachment : attachmentResults.getAttachments()) {
            // The comparison is exact and case-sensitive, so "Report.pdf" does not clash with an
            // existing "report.pdf".
            if (attachment.getFilename().equals(existingAttachment.getFileName())) {
                throw createValidationException(artifactHandle, attachment);
            }
        }

    }

    private ValidationException createValidationException(ArtifactHandle artifactHandle, Attachment attachment) {
        ValidationStatus status = new ValidationStatus();
        // The message names the card by the NUMBER attribute of the handle, the value set when the
        // card was created.
        status.addError(MessageFormat.format("Card {0} already contains an attachment with filename {1}",
                artifactHandle.getAttributeChecked(MingleFieldTemplates.NUMBER), attachment.getFilename()));
        return new ValidationException(status);
    }
}
