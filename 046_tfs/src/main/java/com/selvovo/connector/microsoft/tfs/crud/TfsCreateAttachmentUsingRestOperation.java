/*
 * Adds an attachment to a work item through the REST API in two steps. First the content is
 * streamed by POST to the collection's attachments endpoint. Then the URL the server returns is
 * linked to the work item with a JSON patch that adds an AttachedFile relation. The characters #,
 * + and & in that URL are percent-encoded first, and any attachment description becomes the
 * relation's comment. The conditional-operation predicate selects this class for REST-capable work
 * item operations; the client and repository are injected.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.StreamingPayload;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.condition.TfsWorkItemOperationUsingRestPredicate;
import com.selvovo.connector.microsoft.tfs.rest.TfsWorkItemRequestProcessor;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsAttachment;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsAttachmentAttributes;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemFieldOperation;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * REST-API based create attachment operation.
 * 
 */
@ConditionalOperation(TfsWorkItemOperationUsingRestPredicate.class)
public class TfsCreateAttachmentUsingRestOperation extends CreateArtifactAttachmentOperation {

    /**
     * Only these three characters are encoded by encodeString; all other characters pass through
     * unchanged.
     */
    private static final String SPECIAL_CHARACTERS = "#+&";

    @Inject
    private RestClient restClient;

    @Inject
    private ArtifactRepository repository;

    @Override
    protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
            throws IOException {

        // The upload has to come first because the patch needs the URL it returns. If the upload
        // throws, no relation is added.
        String url = createAttachment(artifactHandle.getAttributeChecked(TfsArtifactHandleSchema.COLLECTION),
                attachment, source);
        addAttachment(artifactHandle, artifactHandle.getAttributeChecked(TfsArtifactHandleSchema.COLLECTION),
                attachment.getAttribute(AttachmentFields.DESCRIPTION), url);
    }

    private String createAttachment(ValueWithLabel collection, Attachment attachment, ContentSource source) {
        // The attachment filename is part of the upload path.
        String path = TfsRestUrlUtils.getAttachmentsBaseUrl(repository, collection, attachment.getFilename());
        StreamingPayload payload = StreamingPayload.create(source);

        TfsAttachment attachmentPayload = restClient.createPost(path).execute(TfsAttachment.class, payload)
                .getPayload();
        String url = attachmentPayload.getUrl();

        // A null or empty URL raises ConnectorException before any patch is sent, so the work item
        // never gets a relation without a target.
        if (url != null && !url.isEmpty()) {
            return url;
        } else {
            throw new ConnectorException(
                    MessageFormat.format("TFS did not return a URL for the successfully uploaded attachment {0}.",
                            attachmentPayload));
        }
    }

    private void addAttachment(ArtifactHandle artifactHandle, ValueWithLabel collection, @Nullable String description,
            String attachmentUrl) {
        String path = TfsRestUrlUtils.getWitWorkitemsBaseUrl(repository, collection)
                + "/" + artifactHandle.getAttributeChecked(TfsArtifactHandleSchema.ID);
        restClient.with(new TfsWorkItemRequestProcessor()).doPatch(path, TfsWorkItem.class,
                buildRequestPayload(description, attachmentUrl));
    }

    private static List<TfsWorkItemFieldOperation> buildRequestPayload(@Nullable String description,
            String attachmentUrl) {

        TfsAttachment value = new TfsAttachment();
        value.setRel("AttachedFile");
        value.setUrl(encodeString(attachmentUrl));

        TfsAttachmentAttributes attributes = new TfsAttachmentAttributes();
        // Without a description, the attributes object is still attached but has no comment set.
        if (description != null) {
            attributes.setComment(description);
        }
        value.setAttributes(attributes);

        // "/relations/-" is the JSON Patch form for appending to the end of the relations array.
        return Collections.singletonList(new TfsWorkItemFieldOperation("add",
                "/relations/-", value));
    }

    private static String encodeString(String value) {

        StringBuilder result = new StringBuilder();

        // Each character is encoded on its own; for example, "a#b+c&d" becomes "a%23b%2Bc%26d".
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            result.append(encodeChar(c));
        }

        return result.toString();
    }

    private static String encodeChar(char c) {
        if (isSpecial(c)) {
            try {
                return URLEncoder.encode(Character.toString(c), StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a standard charset on every Java platform, so this branch can only be
                // reached in theory.
                throw new ConnectorException("Could not parse String value due to character: " + c, e);
            }
        }

        return Character.toString(c);
    }

    private static boolean isSpecial(char c) {
        return SPECIAL_CHARACTERS.indexOf(c) != -1;
    }
}
