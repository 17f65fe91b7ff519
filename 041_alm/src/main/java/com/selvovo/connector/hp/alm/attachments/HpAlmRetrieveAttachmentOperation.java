/*
 * Streams the content of one attachment into a sink. retrieveAttachment asks HpAlmVersion, using
 * the repository state, whether attachments can be fetched by id. If so, it builds a GET on the
 * /api attachments path from the attachment's ID; otherwise it builds a GET on the entity's /rest
 * attachments path, named by the encoded filename. Either request then gets an octet-stream Accept
 * header and is executed into the sink.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmVersion;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Operation implementation for retrieving attachment content.
 * 
 */
public class HpAlmRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {

	@Inject
	private RestClient client;

	@Inject
	private RepositoryStateProvider stateProvider;

	@Override
	protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSink contentSink)
			throws IOException, ArtifactNotFoundException, AttachmentNotFoundException {

		RestRequest attachmentRequest = HpAlmVersion.get(stateProvider).supportsAttachmentRetrievalById()
				? getAttachmentById(attachment) : getAttachmentByFilename(artifactHandle, attachment);
		// Set after the request is chosen, so both routes ask for raw bytes.
		attachmentRequest.httpHeader("Accept", "application/octet-stream");
		attachmentRequest.executeStreamInto(contentSink);
	}

	private RestRequest getAttachmentById(Attachment attachment) {
		// The id attribute goes into the path without encoding, and this route needs no entity id.
		return client.createGet("/api/domains/{#domain}/projects/{#project}/attachments/{id:unencoded}",
				attachment.getAttribute(AttachmentFields.ID));
	}

	private RestRequest getAttachmentByFilename(ArtifactHandle artifactHandle, Attachment attachment) {
		String filename = HpAlmAttachmentFilenameEncoder.encodeFilename(
				attachment.getAttributeChecked(AttachmentFields.FILENAME), stateProvider);
		return client.createGet(
				"/rest/domains/{#domain}/projects/{#project}/{#typePlural}/{entityId}/attachments/{filename:unencoded}",
				artifactHandle.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID), filename);
	}

}
