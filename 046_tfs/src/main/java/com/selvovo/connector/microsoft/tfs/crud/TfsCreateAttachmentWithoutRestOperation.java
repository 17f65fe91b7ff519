/*
 * Adds an attachment to a work item through the TFS client library; its predicate selects it when
 * the REST API is not available. The content is first copied to a temporary file in the
 * repository's temporary directory. The work item is then loaded through a TfsReadWorkItemHandler
 * built from the collection's work item client. A library attachment is created from the file and
 * the description, added to the work item, and the work item is saved. The temporary file is
 * deleted in a finally block whether or not these steps succeed.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.files.AttachmentFactory;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.io.TemporaryRepositoryDirectory;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestNotAvailablePredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentCreationSchema;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Non REST-API based create attachment operation.
 * 
 */
@ConditionalOperation(TfsRestNotAvailablePredicate.class)
public class TfsCreateAttachmentWithoutRestOperation extends CreateArtifactAttachmentOperation {

    private static final Logger LOG = LoggerFactory.getLogger(TfsCreateAttachmentWithoutRestOperation.class);

    @Inject
    private TemporaryRepositoryDirectory tempDirectory;

    @Inject
    private TfsTeamProjectCollectionProvider tfs;

    @Override
    protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
            throws IOException {

        // temporary download the content source to a local file,
        // because TFS api requires to add an attachment with a local file
        File file = null;
        try {

            file = downloadContentSourceToTemporaryFile(source);
            WorkItem workItem = getWorkItem(artifactHandle);
            saveWorkItemWithAttachment(workItem, attachment, file);
        } finally {

            // file stays null if creating the temporary file throws, so only a file that was
            // actually created gets deleted. A failed delete is logged at trace level and not
            // rethrown.
            if (file != null && !file.delete()) {
                LOG.trace("Could not delete temporary file used for downloading attachment content: {}", file.getPath());
            }
        }
    }

    private File downloadContentSourceToTemporaryFile(ContentSource source) throws IOException {

        // With a null suffix the file name ends in ".tmp", so the name on disk never matches the
        // attachment's filename; TfsAttachmentFile below corrects the name.
        File file = File.createTempFile("tfs-attachment-", null, tempDirectory.toFile());
        try (InputStream in = source.openStream()) {
            // REPLACE_EXISTING is needed because createTempFile has already created an empty file
            // at this path.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private WorkItem getWorkItem(ArtifactHandle artifactHandle) {

        // A new read handler is built on each call from the work item client of the current
        // collection.
        WorkItemClient workItemClient = tfs.get().getWorkItemClient();
        TfsReadWorkItemHandler readWorkItemHandler = new TfsReadWorkItemHandler(workItemClient);
        return readWorkItemHandler.getWorkItemChecked(artifactHandle);
    }

    private void saveWorkItemWithAttachment(WorkItem workItem, Attachment attachment, File file) {

        // The attachment is added to the freshly loaded item, and the same call saves the item.
        workItem.getAttachments().add(createTfsAttachment(attachment, file));
        workItem.save();
    }

    private com.microsoft.tfs.core.clients.workitem.files.Attachment createTfsAttachment(Attachment attachment,
            File file) {

        // Wrapping the file keeps its temporary path but reports the attachment's own filename as
        // its name.
        File tfsAttachmentFile = new TfsAttachmentFile(file, attachment);

        // Description is read as a String and may be null.
        return AttachmentFactory.newAttachment((tfsAttachmentFile),
                attachment.getAttribute(TfsAttachmentCreationSchema.DESCRIPTION));
    }

    /**
     * Same path as the temporary file, but getName returns the attachment's filename. For example,
     * a file stored at tfs-attachment-123.tmp reports "report.pdf" to anything that reads getName.
     */
    private static final class TfsAttachmentFile extends File {

        private final String fileName;

        public TfsAttachmentFile(File file, Attachment attachment) {
            super(file.getPath());

            fileName = attachment.getFilename();
        }

        @Override
        public String getName() {
            return fileName;
        }
    }
}
