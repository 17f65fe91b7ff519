/*
 * Deletes one attachment on the server by its own id, read from the attachment's ID field and sent
 * in a delete-attachment request.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.serena.businessmanager.model.soap.DeleteAttachmentRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.DeleteAttachmentResponse;

import javax.inject.Inject;

public class SbmDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {

	@Inject
	private Conversions conversions;

	@Inject
	private SoapClient client;

	@Override
	protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment)
			throws ArtifactNotFoundException, AttachmentNotFoundException {
		// The id comes from the attachment entity, not from the artifact handle; a missing id
		// fails checkNotNull before the call.
		String attachmentId = Preconditions.checkNotNull(conversions.forEntity(attachment)
				.convertValueOf(AttachmentFields.ID).to(String.class));
		// The web-link converter builds this same request type but returns null for a missing id
		// instead of throwing.
		DeleteAttachmentRequest request = new DeleteAttachmentRequest(attachmentId);
		client.doCall("sbmappservices72", DeleteAttachmentResponse.class, request);
	}

}
