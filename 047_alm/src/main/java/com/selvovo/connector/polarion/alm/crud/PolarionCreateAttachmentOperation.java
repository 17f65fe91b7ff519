/*
 * Uploads attachment content to the Polarion work item behind an artifact handle. createAttachment
 * first resolves the handle to the work item's internal URI with PolarionWorkItemRetriever. It
 * then reads the file name and title from the attachment, reads the whole content source into
 * memory and Base64-encodes it. Finally it sends all four values in one tracker request and does
 * not inspect the response.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.google.common.io.ByteStreams;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionCreateAttachmentRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionCreateAttachmentResponse;
import com.selvovo.connector.polarion.alm.schema.PolarionAttachmentCreationSchema;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.xml.bind.DatatypeConverter;

/**
 * Create attachment operation for Polarion
 */
public class PolarionCreateAttachmentOperation extends CreateArtifactAttachmentOperation {

	@Inject
	SoapClient client;

	@Inject
	private AuthenticationStateProvider stateProvider;

	@Override
	protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
			throws IOException {

		PolarionWorkItemRetriever workItemRetrieve = new PolarionWorkItemRetriever(client, stateProvider);
		// The request addresses the work item by internal URI, not by handle, so this lookup has
		// to happen before the request is built.
		String workItemUri = workItemRetrieve.lookupInternalUriFromArtifactHandle(artifactHandle);

		String fileName = attachment.getAttributeChecked(AttachmentFields.FILENAME);
		String title = attachment.getAttributeChecked(PolarionAttachmentCreationSchema.TITLE);
		// The whole content is read at once. Base64 text is four characters for every three bytes,
		// so a 3 MB file becomes about 4 MB of request text.
		String content = getContentFromContentSource(source);

		PolarionCreateAttachmentRequest request = new PolarionCreateAttachmentRequest(workItemUri, fileName, title,
				content);
		PolarionSoapOperation.createTrackerOperation(client, stateProvider).execute(request,
				PolarionCreateAttachmentResponse.class);
	}

	private String getContentFromContentSource(ContentSource source) {

		try (InputStream input = source.openStream()) {
			// try-with-resources closes the stream whether encoding returns or throws.
			return DatatypeConverter.printBase64Binary(ByteStreams.toByteArray(input));
		} catch (IOException e) {
			// Any read failure, including one while opening the stream, is rethrown as a
			// ConnectorException that keeps the original cause.
			throw new ConnectorException("Error reading attachment source", e);
		}

	}

}
