/*
 * Adds an attachment to an ALM entity while holding the artifact's synchronization and, where
 * needed, a check-out of the entity. createAttachment wraps the work in
 * HpAlmSynchronizationStrategy. Inside it the filename is screened, the entity is checked out and
 * HpAlmCreateAttachmentHandler uploads the content. The finally block then checks the entity back
 * in.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.hp.alm.HpAlmSynchronizationStrategy;
import com.selvovo.connector.hp.alm.HpAlmVersioningSupport;

import java.io.IOException;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Operation implementation for creating an attachment
 * 
 */
public class HpAlmCreateAttachmentOperation extends CreateArtifactAttachmentOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactService artifactService;

    @Inject
    private ArtifactRepository repository;

    @Override
    protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
            throws IOException {
        new HpAlmSynchronizationStrategy(repository, artifactService, artifactHandle)
                .runSynchronized(() -> createAttachmentWithVersioning(artifactHandle, attachment, source));
    }

    private void createAttachmentWithVersioning(ArtifactHandle artifactHandle, Attachment attachment,
            ContentSource source) {
        // Runs before the check-out, so a rejected name such as "Link.URL" fails without leaving
        // the entity checked out.
        checkForWeblinks(attachment);
        HpAlmVersioningSupport versioning = HpAlmVersioningSupport.forArtifactHandle(artifactHandle, artifactService,
                client);
        // The returned flag decides whether the finally block checks the entity in, and that
        // check-in still runs if the upload throws.
        boolean checkedOut = versioning.checkOutEntity();
        try {
            new HpAlmCreateAttachmentHandler(client, attachment, source).createAttachment();
        } finally {
            if (checkedOut) {
                versioning.checkInEntity();
            }
        }
    }

    private void checkForWeblinks(Attachment attachment) {
        String filename = attachment.getAttributeChecked(AttachmentFields.FILENAME);
        // The ENGLISH locale keeps lower-casing independent of the default locale, so ".URL" and
        // ".Url" are caught as well.
        if (filename.toLowerCase(Locale.ENGLISH).endsWith(".url")) {
            throw new ConnectorException("Cannot attach .url files as they are treated as weblinks.");
        }
    }
}
