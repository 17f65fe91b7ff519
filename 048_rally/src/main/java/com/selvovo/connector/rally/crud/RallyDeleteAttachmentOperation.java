/*
 * Removes an attachment from a Rally artifact with two DELETE requests: the first removes the
 * stored attachment content and the second removes the attachment record. Both URLs are built from
 * the attachment, scoped to the workspace in the artifact handle and carry the repository's
 * security token.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;

import javax.inject.Inject;

public class RallyDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {

    @Inject
    RestClient restClient;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private AuthenticationStateProvider authenticationStateProvider;

    @Override
    protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment) {

        // The content is deleted first. If this call throws, the request to delete the attachment
        // record is never sent.
        restClient.createDelete(getAttachmentContentUrl(artifactHandle, attachment)).execute(Void.class);
        restClient.createDelete(getAttachmentUrl(artifactHandle, attachment)).execute(Void.class);
    }

    /**
     * Builds the URL of the attachment's content object, which is a separate resource from the
     * attachment record.
     */
    private String getAttachmentContentUrl(ArtifactHandle artifactHandle, Attachment attachment) {
        return RallyUrlBuilder.forAttachmentContent(attachment)
                .onWorkspace(repository, artifactHandle.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE))
                .securityToken(authenticationStateProvider, repository).toUrl();
    }

    /**
     * Builds the deletion URL for the attachment record itself, in the same workspace as its
     * content.
     */
    private String getAttachmentUrl(ArtifactHandle artifactHandle, Attachment attachment) {
        return RallyUrlBuilder.forAttachmentDeletion(attachment)
                .onWorkspace(repository, artifactHandle.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE))
                .securityToken(authenticationStateProvider, repository).toUrl();

    }
}
