/*
 * Deletes one attachment from an ALM entity by sending DELETE to its attachment URL, with
 * check-out and check-in of the owning entity around it. The URL comes from AlmUrlBuilder using
 * the handle, the attachment and the authentication state.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.hp.alm.AlmVersioningSupport;
import com.selvovo.connector.hp.alm.url.AlmUrlBuilder;

import javax.inject.Inject;

public class AlmDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {

    @Inject
    private RestClient client;

    @Inject
    private AuthenticationStateProvider authProvider;

    @Override
    protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment)
            throws ArtifactNotFoundException, AttachmentNotFoundException {
        AlmVersioningSupport versioning = new AlmVersioningSupport(client, artifactHandle);
        // Check-out runs before the try, so if it throws no check-in is attempted. Once it
        // succeeds, the finally block runs check-in even when the DELETE fails.
        versioning.checkOutEntity();

        try {
            String attachmentUrl = AlmUrlBuilder.buildAttachmentUrl(artifactHandle, attachment, authProvider);
            client.createDelete(attachmentUrl).execute(Void.class);
        } finally {
            versioning.checkInEntity();
        }
    }

}
