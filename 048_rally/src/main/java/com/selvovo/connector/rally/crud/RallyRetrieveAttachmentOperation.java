/*
 * Downloads an attachment's content: it sends a GET to the URL stored in the CONTENT_URL
 * attribute, decodes the base64 payload and writes the bytes to the sink's stream.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.io.BaseEncoding;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.rally.model.RetrieveAttachmentResponse;
import com.selvovo.connector.rally.schema.RallyAttachmentSchema;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import javax.inject.Inject;

public class RallyRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {
	@Inject
	private RestClient restClient;

	@Override
	protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSink contentSink)
			throws IOException, ArtifactNotFoundException, AttachmentNotFoundException {
		// The CONTENT_URL attribute must hold a URI, or reading it fails. The response carries the
		// content base64-encoded, and it is decoded completely in memory before anything is
		// written.
		RetrieveAttachmentResponse attachmentContent = restClient.doGet(
				attachment.getAttributeChecked(RallyAttachmentSchema.CONTENT_URL).toASCIIString(),
				RetrieveAttachmentResponse.class);

		// Decoding throws IllegalArgumentException if the content is not valid base64, and this
		// happens before the sink's stream is opened.
		byte[] unencoded = BaseEncoding.base64().decode(attachmentContent.getContent());
		OutputStream outputStream = contentSink.openStream();
		try {
			outputStream.write(unencoded);
		} finally {
			outputStream.close();
		}
	}

}
