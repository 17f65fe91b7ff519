/*
 * Deletes one attachment from a TFS work item. The work item for the handle is loaded through the
 * injected connection provider. The TFS attachment whose file ID equals the attachment's ID
 * attribute is then removed from the work item's attachment collection, and the work item is
 * saved. If no attachment matches, an AttachmentNotFoundException names both IDs.
 */
package com.selvovo.connector.microsoft.tfs;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsReadWorkItemHandler;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentSchema;

import java.text.MessageFormat;

import javax.inject.Inject;

public class TfsDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment)
			throws ArtifactNotFoundException, AttachmentNotFoundException {
		WorkItemClient workItemClient = tfs.get().getWorkItemClient();
		WorkItem workItem = new TfsReadWorkItemHandler(workItemClient).getWorkItemChecked(artifactHandle);
		com.microsoft.tfs.core.clients.workitem.files.Attachment tfsAttachment = getTfsAttachment(workItem, attachment);

		workItem.getAttachments().remove(tfsAttachment);
		workItem.save();
	}

	private com.microsoft.tfs.core.clients.workitem.files.Attachment getTfsAttachment(WorkItem workItem,
			Attachment attachment) {
		// The stored ID is narrowed to int with intValue() so it can be compared with getFileID(),
		// and the first candidate with an equal file ID is returned.
		int attachmentId = attachment.getAttributeChecked(TfsAttachmentSchema.ID).intValue();

		for (com.microsoft.tfs.core.clients.workitem.files.Attachment candidate : workItem.getAttachments()) {
			if (candidate.getFileID() == attachmentId) {
				return candidate;
			}
		}
		// Reached when no candidate matches, including when the work item has no attachments. The
		// doubled quotes are MessageFormat's escape for a literal quote, so ID 42 on work item 7
		// reads "Attachment '42' does not exist on Work Item '7'".
		throw new AttachmentNotFoundException(MessageFormat.format(
				"Attachment ''{0}'' does not exist on Work Item ''{1}''", attachmentId, workItem.getID()));
	}

}
