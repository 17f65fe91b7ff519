/*
 * Downloads one file attachment of an item and writes its bytes to a ContentSink.
 * retrieveAttachment converts the handle to an item identifier and the attachment to its id,
 * failing with a NullPointerException if either is null. fetchAttachment then requests the file
 * from the service and copies the decoded content into the sink.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.google.common.base.Preconditions;
import com.google.common.io.ByteStreams;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;
import com.selvovo.connector.serena.businessmanager.model.soap.GetFileAttachmentRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.GetFileAttachmentResponse;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.xml.bind.DatatypeConverter;

public class SbmRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {

	@Inject
	private Conversions conversions;

	@Inject
	private SoapClient client;

	@Override
	protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSink contentSink)
			throws IOException, ArtifactNotFoundException, AttachmentNotFoundException {
		ItemIdentifier itemId = conversions.forEntity(artifactHandle).convertValueOf(SbmFieldTemplates.ID)
				.to(ItemIdentifier.class);
		Preconditions.checkNotNull(itemId);
		String attachmentId = conversions.forEntity(attachment).convertValueOf(AttachmentFields.ID).to(String.class);
		Preconditions.checkNotNull(attachmentId);

		// Both ids have been checked before this remote call is made.
		fetchAttachment(itemId, attachmentId, contentSink);
	}

	private void fetchAttachment(final ItemIdentifier itemId, final String attachmentId, ContentSink contentSink)
			throws IOException {
		GetFileAttachmentRequest request = new GetFileAttachmentRequest(itemId, attachmentId);
		GetFileAttachmentResponse response = client
				.doCall("sbmappservices72", GetFileAttachmentResponse.class, request);

		// The content arrives Base64 encoded in the response and is decoded in full into memory
		// before copying.
		String contentData = response.getContentData();
		ByteArrayInputStream inStream = new ByteArrayInputStream(DatatypeConverter.parseBase64Binary(contentData));
		OutputStream outStream = contentSink.openStream();
		try {
			ByteStreams.copy(inStream, outStream);
		} finally {
			outStream.close();
		}
	}
}
