package com.selvovo.connector.microsoft.tfs;

import com.google.common.base.Throwables;
import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.files.AttachmentFactory;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsReadWorkItemHandler;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentCreationSchema;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.inject.Inject;

/**
 * Adds an uploaded attachment to a TFS work item by staging the content in a temporary file under
 * the attachment's own file name.
 */
public class TfsCreateAttachmentOperation extends CreateArtifactAttachmentOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;
	@Inject
	private ArtifactRepository repository;

	@Override
	protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource upload)
			throws IOException {
		WorkItemClient workItemClient = tfs.get().getWorkItemClient();
		WorkItem workItem = new TfsReadWorkItemHandler(workItemClient).getWorkItemChecked(artifactHandle);

		String attachmentFilename = attachment.getAttributeChecked(AttachmentFields.FILENAME);
		// The staged file keeps the attachment's file name, so TFS sees that name rather than a
		// generated one.
		File attachmentFile = downloadFile(attachmentFilename, upload);
		try {
			workItem.getAttachments().add(createTfsAttachment(attachment, attachmentFile));
			// The new attachment is only persisted by save; adding to the collection alone changes
			// nothing on the server.
			workItem.save();
		} finally {
			File folder = attachmentFile.getParentFile();
			// If the file cannot be removed now, it and its folder are removed at JVM exit instead.
			if (!attachmentFile.delete()) {
				folder.deleteOnExit();
				attachmentFile.deleteOnExit();
			}
			folder.delete();
		}
	}

	protected com.microsoft.tfs.core.clients.workitem.files.Attachment createTfsAttachment(
			com.selvovo.artifacts.types.Attachment attachment, File attachmentFile) {
		String attachmentComment = attachment.getAttribute(TfsAttachmentCreationSchema.DESCRIPTION);
		return AttachmentFactory.newAttachment(attachmentFile, attachmentComment);
	}

	private File downloadFile(String name, ContentSource upload) throws IOException {
		File tmpFile = createTemporaryFile(name);
		// The file goes into a fresh folder of its own, so no file of that name exists there yet.
		try (InputStream in = upload.openStream()) {
			Files.copy(in, tmpFile.toPath());
		}
		return tmpFile;
	}

	/**
	 * Resolves name inside a fresh temporary folder and rejects names that escape it, such as
	 * "../x", or that resolve to the directory itself, such as "." or "".
	 */
	protected File createTemporaryFile(String name) {
		// the file goes inside a fresh temporary folder, so equal names do not collide
		File parent = createTemporaryFolder();
		File baseDir = parent;
		File tmpFile = new File(baseDir, name);
		Path basePath = baseDir.toPath().toAbsolutePath().normalize();
		Path filePath = tmpFile.toPath().toAbsolutePath().normalize();
		if (!filePath.startsWith(basePath) || filePath.equals(basePath)) {
			// The folder is not used for a rejected name, so it is removed.
			parent.delete();
			throw new IllegalArgumentException("Invalid attachment file name: " + name);
		}
		return tmpFile;
	}

	private File createTemporaryFolder() {
		// The repository ID only prefixes the folder name; createTempDirectory appends a random
		// suffix.
		String uniqueFolderName = new StringBuilder("tfs-attachments-")
				.append(repository.getAttributeChecked(RepositoryFields.ID)).toString();
		try {
			return Files.createTempDirectory(uniqueFolderName).toFile();
		} catch (IOException e) {
			throw Throwables.propagate(e);
		}
	}

}
