/*
 * Uploads a file as an attachment to an existing record. A multipart payload is built with a
 * description part and an attachment part. The attachment part streams the content under the
 * URL-encoded file name, with a guessed media type and the declared size. The payload is posted to
 * the record's attachment collection URL, which is computed the same way as for reads, through a
 * client with the ClearQuest attachment request processor.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.StreamingMultipartPayload;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.ibm.clearquest.ClearQuestAttachmentXmlRequestProcessor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import javax.inject.Inject;

public class ClearQuestCreateAttachmentOperation extends CreateArtifactAttachmentOperation {

	@Inject
	private ArtifactRepository repository;
	@Inject
	private RestClient client;

	@Override
	protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
			throws IOException {
		StreamingMultipartPayload payload = StreamingMultipartPayload.create();

		// Description is optional and is sent as an empty string when absent. Filename and size
		// below are required and read with checked getters.
		String description = attachment.getAttribute(AttachmentFields.DESCRIPTION);
		payload.addPart("Description", Strings.nullToEmpty(description));

		final String filename = attachment.getAttributeChecked(AttachmentFields.FILENAME);
		final Long size = attachment.getAttributeChecked(AttachmentFields.SIZE);

		payload.addPart("Attachment", encodeParameter(filename), source, guessMediaType(attachment).toString(),
				size.longValue());

		postAttachment(artifactHandle, payload);
	}

	private String encodeParameter(String parameter) {
		try {
			// The filename is URL-encoded as UTF-8, e.g. "my report.pdf" becomes "my+report.pdf",
			// so spaces and non-ASCII characters reach the part as escapes.
			return URLEncoder.encode(parameter, Charsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new ConnectorException(MessageFormat.format("Unable to encode ''{0}''", parameter), e);
		}
	}

	private void postAttachment(ArtifactHandle artifactHandle, StreamingMultipartPayload payload) {
		ClearQuestAttachmentHandler attachmentHandler = new ClearQuestAttachmentHandler(repository);
		String attachmentUrl = attachmentHandler.getAttachmentUrl(artifactHandle);
		client.with(new ClearQuestAttachmentXmlRequestProcessor(repository)).createPost(attachmentUrl)
				.execute(Void.class, payload);
	}

}
