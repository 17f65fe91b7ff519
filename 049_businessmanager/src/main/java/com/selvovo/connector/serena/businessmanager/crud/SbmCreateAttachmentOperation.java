/*
 * Uploads a file attachment to an existing item. The attachment's file name and name form the
 * attachment contents, together with its content, which is read fully into memory and
 * Base64-encoded. The item is identified by converting the artifact handle's ID field to an item
 * identifier, and both go into one file-attachment call.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.google.common.base.Preconditions;
import com.google.common.io.ByteStreams;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.serena.businessmanager.model.AttachmentContents;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;
import com.selvovo.connector.serena.businessmanager.model.soap.CreateFileAttachmentRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.CreateFileAttachmentResponse;
import com.selvovo.connector.serena.businessmanager.schema.SbmAttachmentSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.xml.bind.DatatypeConverter;

public class SbmCreateAttachmentOperation extends CreateArtifactAttachmentOperation {

	@Inject
	private Conversions conversions;

	@Inject
	private SoapClient client;

	@Override
	protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
			throws IOException {
		ToModelValueConversion conversion = conversions.forEntity(attachment);

		// A file name is required, and checkNotNull fails without one, while the name may be null.
		String fileName = Preconditions.checkNotNull(conversion.convertValueOf(AttachmentFields.FILENAME).to(String.class));
		String name = conversion.convertValueOf(SbmAttachmentSchema.NAME).to(String.class);
		// Content is read before the item id is resolved, so a read failure stops the operation
		// before any server call.
		String content = getContentFromContentSource(source);

		AttachmentContents attachmentContents = new AttachmentContents(name, fileName, content);

		ItemIdentifier itemId = Preconditions.checkNotNull(conversions.forEntity(artifactHandle)
				.convertValueOf(SbmFieldTemplates.ID).to(ItemIdentifier.class));

		CreateFileAttachmentRequest request = new CreateFileAttachmentRequest(itemId, attachmentContents);

		client.doCall("sbmappservices72", CreateFileAttachmentResponse.class, request);
	}

	/**
	 * Reads the whole content source and returns it Base64-encoded.
	 */
	private String getContentFromContentSource(ContentSource source) {
		// Try-with-resources closes the stream on both success and failure; a read error is
		// rethrown as ConnectorException, so no IOException leaves this method.
		try (InputStream input = source.openStream()) {
			// For example, the three bytes of "abc" encode to the four characters "YWJj".
			return DatatypeConverter.printBase64Binary(ByteStreams.toByteArray(input));
		} catch (IOException e) {
			throw new ConnectorException("Error reading attachment source", e);
		}
	}
}
