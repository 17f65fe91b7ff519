/*
 * Deletes a work item attachment through the SDK object model instead of REST and is chosen when
 * TfsRestNotAvailablePredicate holds. It loads the work item from the collection's work item
 * client, finds the SDK attachment whose file ID equals the attachment's ID, removes it from the
 * item's attachment collection, and saves the item. The removal only reaches the server with
 * save(), so the two calls must stay in that order.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestNotAvailablePredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentSchema;

import java.text.MessageFormat;
import java.util.Iterator;

import javax.inject.Inject;

@ConditionalOperation(TfsRestNotAvailablePredicate.class)
public class TfsDeleteAttachmentWithoutRestOperation extends DeleteArtifactAttachmentOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	protected void deleteAttachment(final ArtifactHandle artifactHandle, final Attachment attachment)
			throws ArtifactNotFoundException, AttachmentNotFoundException {

		final WorkItemClient workItemClient = tfs.get().getWorkItemClient();
		final WorkItem workItem = new TfsReadWorkItemHandler(workItemClient).getWorkItemChecked(artifactHandle);
		final com.microsoft.tfs.core.clients.workitem.files.Attachment tfsAttachment = getTfsAttachment(workItem,
				attachment);
		workItem.getAttachments().remove(tfsAttachment);
		workItem.save();
	}

	private com.microsoft.tfs.core.clients.workitem.files.Attachment getTfsAttachment(final WorkItem workItem,
			final Attachment attachment) {

		// The schema holds the ID as a Long while the SDK exposes int file IDs, so it is narrowed
		// with intValue before comparing.
		final int attachmentId = attachment.<Long> getAttributeChecked(TfsAttachmentSchema.ID).intValue();
		final Iterator<com.microsoft.tfs.core.clients.workitem.files.Attachment> iterator = workItem.getAttachments()
				.iterator();

		while (iterator.hasNext()) {
			final com.microsoft.tfs.core.clients.workitem.files.Attachment tfsAttachment = iterator.next();

			// The first attachment with that file ID is taken. An item without attachments falls
			// straight through to the exception below.
			if (tfsAttachment.getFileID() == attachmentId) {
				return tfsAttachment;
			}
		}

		throw new AttachmentNotFoundException(
				MessageFormat.format("Attachment ''{0,number,#}'' does not exist on Work Item ''{1,number,#}''", //$NON-NLS-1$
						Integer.valueOf(attachmentId), Integer.valueOf(workItem.getID())));
	}

}
