/*
 * Creates an attachment by checking the entity out, uploading through AlmCreateAttachmentHandler
 * and checking the entity back in. Check-in sits in a finally block, so a failed upload still
 * releases the entity.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.hp.alm.AlmVersioningSupport;

import java.io.IOException;

import javax.inject.Inject;

public class AlmCreateAttachmentOperation extends CreateArtifactAttachmentOperation {

    @Inject
    private RestClient client;

    @Override
    protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
            throws IOException {
        AlmVersioningSupport versioning = new AlmVersioningSupport(client, artifactHandle);
        try {
            // Check-out is inside the try, so check-in also runs when check-out itself throws; the
            // delete operation orders these differently.
            versioning.checkOutEntity();
            AlmCreateAttachmentHandler createHandler = new AlmCreateAttachmentHandler(client, artifactHandle,
                    attachment, source);
            createHandler.createAttachment();
        } finally {
            versioning.checkInEntity();
        }
    }

}
