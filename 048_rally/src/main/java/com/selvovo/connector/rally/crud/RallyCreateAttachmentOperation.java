/*
 * Uploads a file's bytes as an attachment on a Rally artifact. The content is read fully into
 * memory and Base64-encoded, then two PUT requests follow in a fixed order, because the attachment
 * request must carry the reference returned by the first one. Both requests go to URLs scoped to
 * the workspace stored in the artifact handle and carry the repository's security token. The size
 * sent with the attachment is the raw byte count, not the length of the encoded text.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteStreams;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.convert.RallyEntityToMapConverter;
import com.selvovo.connector.rally.model.AttachmentContent;
import com.selvovo.connector.rally.model.AttachmentRequest;
import com.selvovo.connector.rally.model.CreateResponse;
import com.selvovo.connector.rally.model.Reference;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * Attachment creation for Rally is done in two steps:
 * 
 * <ol>
 * <li>Create an AttachmentContent object containing the Base64-encoded content. Retain the link to that content.</li>
 * <li>Create the Attachment and pass the retained link into the Attachment's content.</li>
 * </ol>
 * 
 */
public class RallyCreateAttachmentOperation extends CreateArtifactAttachmentOperation {

    @Inject
    private RestClient restClient;

    @Inject
    private AuthenticationStateProvider authenticationStateProvider;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private Conversions conversions;

    /**
     * The order of steps cannot be swapped, since the attachment request needs the content
     * reference that only the first PUT returns. A failed read or a content response without a
     * created object stops the method before the attachment PUT is sent.
     */
    @Override
    protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
            throws IOException {

        // The whole content is held in memory, and its array length is later sent as the
        // attachment size.
        byte[] attachmentContent = getBytesFromSource(source);
        // Base64 turns every 3 input bytes into 4 characters, so 10 bytes become a 16-character
        // string; only this encoded text goes into the content object.
        String encodedAttachmentContent = BaseEncoding.base64().encode(attachmentContent);

        // Create attachment content.
        Reference attachmentContentReference = createAttachmentContent(artifactHandle, encodedAttachmentContent);

        // now create the attachment request with references to the attachment content.
        AttachmentRequest request = createAttachmentRequest(artifactHandle, attachment, attachmentContentReference,
                attachmentContent.length);

        // The attachment is created in the workspace recorded in the artifact handle, the same
        // workspace used for the content object.
        RallyUrlBuilder attachmentUrl = RallyUrlBuilder.forAttachmentCreation().onWorkspace(repository,
                artifactHandle.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE))
                .securityToken(authenticationStateProvider, repository);

        // Create the attachment.
        restClient.doPut(attachmentUrl.toUrl(), CreateResponse.class, request);
    }

    /**
     * Returns all bytes from the source
     */
    private byte[] getBytesFromSource(ContentSource source) {

        // Try-with-resources closes the stream even when the read fails.
        try (InputStream input = source.openStream()) {
            return ByteStreams.toByteArray(input);
        } catch (IOException e) {
            // An IOException from opening or reading the stream is turned into an unchecked
            // ConnectorException here.
            throw new ConnectorException("Error reading source", e);
        }
    }

    /**
     * Creates the AttachmentContent from the base64String
     */
    private Reference createAttachmentContent(ArtifactHandle artifactHandle, String base64String) {
        // Limiting the fetched fields to "_ref" keeps the response to the reference, which is all
        // the attachment request needs.
        RallyUrlBuilder attachmentContentUrl = RallyUrlBuilder.forAttachmentContentCreation().onWorkspace(repository,
                artifactHandle.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE))
                .securityToken(authenticationStateProvider, repository).fetchSpecificFields("_ref");
        // An empty createdObject makes getCreatedObject throw, so no attachment is created without
        // content.
        return getCreatedObject(restClient.doPut(attachmentContentUrl.toUrl(), CreateResponse.class,
                new AttachmentContent(base64String)));
    }

    /**
     * Returns the created object of the response, failing if the response has none.
     */
    @VisibleForTesting
    Reference getCreatedObject(CreateResponse response) {
        // A response that arrives without a created object counts as a failure and throws, rather
        // than returning null.
        Reference result = response.getCreatedObject();
        if (result != null) {
            return result;
        } else {
            throw new ConnectorException("Cannot retrieve createdObject from CreateResponse: no result returned");
        }
    }

    /**
     * Builds the request body from the attachment's own fields, then adds the Rally-specific links
     * and metadata.
     */
    private AttachmentRequest createAttachmentRequest(ArtifactHandle artifactHandle, Attachment attachment,
            Reference attachmentContentReference, long attachmentLength) {
        AttachmentRequest request = new AttachmentRequest(new RallyEntityToMapConverter(conversions)
                .convert(attachment));
        // The content reference URI is the retrieval URL of the owning artifact, built from the
        // handle; it is not the URL of the content object.
        request.setContentReferenceUri(RallyUrlBuilder.forArtifactRetrieval(artifactHandle).toUrl());
        // The media type comes from guessMediaType, which this class inherits and does not define.
        request.setContentType(guessMediaType(attachment).toString());
        // For 10 bytes of input this is 10, even though the uploaded Base64 text is 16 characters
        // long.
        request.setSize(attachmentLength);
        // Links the attachment to the content object created in the first step.
        request.setContentReference(attachmentContentReference);
        return request;
    }

}
