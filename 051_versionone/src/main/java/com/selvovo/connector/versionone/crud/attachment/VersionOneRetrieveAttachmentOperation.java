/*
 * Downloads an attachment's content with a GET to the URI stored as its content location, and
 * streams the response into the given sink.
 */
package com.selvovo.connector.versionone.crud.attachment;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;

import java.io.IOException;
import java.net.URI;

import javax.inject.Inject;

public class VersionOneRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {

	@Inject
	private RestClient client;

	@Override
	protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSink contentSink)
			throws IOException, ArtifactNotFoundException, AttachmentNotFoundException {

		// Read through the read schema's CONTENT_LOCATION field, which maps to the Content
		// attribute.
		URI contentLocation = attachment.getAttributeChecked(VersionOneAttachmentSchema.CONTENT_LOCATION);

		// The content is written into contentSink instead of being returned.
		client.createGet(contentLocation.toString()).executeStreamInto(contentSink);
	}

}
