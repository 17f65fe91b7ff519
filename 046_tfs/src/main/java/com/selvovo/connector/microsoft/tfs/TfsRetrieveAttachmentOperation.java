/*
 * Streams a TFS work-item attachment into a caller's sink. The work item is loaded from the
 * handle, and the attachment is found by its file ID and downloaded to a temporary file. That file
 * is then copied into the sink's output stream, and it is deleted when reading ends, even if
 * reading fails.
 */
package com.selvovo.connector.microsoft.tfs;

import com.google.common.io.ByteStreams;
import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsReadWorkItemHandler;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentSchema;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.MessageFormat;

import javax.inject.Inject;

public class TfsRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSink contentSink)
			throws IOException, ArtifactNotFoundException, AttachmentNotFoundException {

		WorkItemClient workItemClient = tfs.get().getWorkItemClient();
		WorkItem workItem = new TfsReadWorkItemHandler(workItemClient).getWorkItemChecked(artifactHandle);
		File tmpFile = downloadAttachment(attachment, workItem);
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(tmpFile);
			readFile(contentSink, inputStream);
		} finally {
			// The nested finally deletes the temporary file even when closing the input stream
			// throws.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} finally {
				tmpFile.delete();
			}
		}
	}

	protected com.microsoft.tfs.core.clients.workitem.files.Attachment getTfsAttachmend(Attachment attachment,
			WorkItem workItem) {
		// The ID attribute is cast to Long and narrowed to int, the type getAttachmentByFileID
		// takes.
		int attachmentId = ((Long) attachment.getAttributeChecked(TfsAttachmentSchema.ID)).intValue();
		final com.microsoft.tfs.core.clients.workitem.files.Attachment att = workItem.getAttachments().getAttachmentByFileID(attachmentId);
		// Null means no attachment on this work item has that file ID.
		if (null == att) {
			throw new AttachmentNotFoundException(MessageFormat.format("Attachment with ID {0} not found.",
					attachmentId));
		}
		return att;
		
	}

	protected File downloadAttachment(Attachment attachment, WorkItem workItem) throws IOException {
		com.microsoft.tfs.core.clients.workitem.files.Attachment tfsAttachment = getTfsAttachmend(attachment, workItem);
		// Each call gets a new, uniquely named file in the system temp directory, so concurrent
		// retrievals never share a file.
		File tmpFile = Files.createTempFile("tfs-attachments", ".tmp").toFile();
		tfsAttachment.downloadTo(tmpFile);
		// The caller deletes the temporary file after reading; it is also marked for deletion at JVM exit.
		tmpFile.deleteOnExit();
		return tmpFile;
	}

	protected void readFile(ContentSink contentSink, InputStream is) throws IOException {
		// The sink's stream is closed here even if copying fails; the input stream is left for the
		// caller to close.
		OutputStream os = contentSink.openStream();
		try {
			ByteStreams.copy(is, os);
		} finally {
			os.close();
		}
	}
}
