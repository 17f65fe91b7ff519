/*
 * Deletes an attachment by posting VersionOne's Delete operation for its numeric id.
 */
package com.selvovo.connector.versionone.crud.attachment;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import javax.inject.Inject;

public class VersionOneDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {

	@Inject
	private RestClient client;

	@Override
	protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment)
			throws ArtifactNotFoundException, AttachmentNotFoundException {
		// The id comes from the read schema's ID field.
		Long attachmentId = attachment.getAttributeChecked(VersionOneAttachmentSchema.ID);
		deleteAttachmentById(attachmentId, client);
	}

	/**
	 * Also called by the create operation to remove metadata after a failed upload. The {id}
	 * placeholder is filled from attachmentId, and the response is read as a VersionOneAsset.
	 */
	static void deleteAttachmentById(Long attachmentId, RestClient client) {
		client.createPost("/rest-1.v1/Data/Attachment/{id}?op=Delete", attachmentId).execute(VersionOneAsset.class);
	}
}
