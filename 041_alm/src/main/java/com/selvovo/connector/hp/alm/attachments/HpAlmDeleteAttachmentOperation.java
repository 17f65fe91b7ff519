/*
 * Removes one attachment, found by its filename, from an ALM entity. deleteAttachment runs the
 * work under HpAlmSynchronizationStrategy for the artifact. deleteAttachmentVersioned checks the
 * entity out, encodes the filename and sends a DELETE to the entity's attachment path. It then
 * checks the entity back in when the check-out flag is true.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmSynchronizationStrategy;
import com.selvovo.connector.hp.alm.HpAlmVersioningSupport;

import javax.inject.Inject;

/**
 * Operation implementation for deleting an attachment
 * 
 */
public class HpAlmDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {

    @Inject
    private RestClient client;

    @Inject
    private RepositoryStateProvider stateProvider;

    @Inject
    private ArtifactService artifactService;

    @Inject
    private ArtifactRepository repository;

    @Override
    protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment)
            throws ArtifactNotFoundException, AttachmentNotFoundException {
        new HpAlmSynchronizationStrategy(repository, artifactService, artifactHandle)
                .runSynchronized(() -> deleteAttachmentVersioned(artifactHandle, attachment));
    }

    private void deleteAttachmentVersioned(ArtifactHandle artifactHandle, Attachment attachment) {
        HpAlmVersioningSupport versioning = HpAlmVersioningSupport.forArtifactHandle(artifactHandle, artifactService,
                client);
        boolean checkedOut = versioning.checkOutEntity();

        // HpAlmAttachmentFilenameEncoder produces the path segment and is given the repository
        // state, so its output can depend on that state. The placeholder below is marked unencoded
        // to take this result as given.
        String filename = HpAlmAttachmentFilenameEncoder.encodeFilename(
                attachment.getAttributeChecked(AttachmentFields.FILENAME), stateProvider);

        try {
            // The entity id comes from the artifact handle's ENTITY_ID attribute, and any response
            // body is ignored by reading it as Void.
            client.createDelete("/rest/domains/{#domain}/projects/{#project}/{#typePlural}/{entityId}/attachments/{filename:unencoded}",
                    artifactHandle.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID), filename).execute(Void.class);
        } finally {
            if (checkedOut) {
                versioning.checkInEntity();
            }
        }
    }
}
