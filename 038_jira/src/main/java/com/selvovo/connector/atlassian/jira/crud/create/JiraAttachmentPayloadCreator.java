/*
 * Builds a streaming multipart upload body that carries one attachment's content in a single part
 * named "file". The filename is read from the attachment entity through the conversion framework
 * using JiraAttachmentCreationSchema.FILENAME.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.google.common.base.Strings;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.data.StreamingMultipartPayload;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.connector.atlassian.jira.schema.JiraAttachmentCreationSchema;

class JiraAttachmentPayloadCreator {

	public StreamingMultipartPayload createPayload(Attachment attachment, ContentSource source, MediaType mediaType,
			Conversions conversions) {
		String filename = getFileName(attachment, conversions);
		StreamingMultipartPayload payload = StreamingMultipartPayload.create();
		payload.addPart("file", filename, source, mediaType.toString());
		return payload;
	}

	private String getFileName(Attachment attachment, Conversions conversions) {
		// Strings.nullToEmpty turns a missing converted filename into an empty string, so addPart
		// always receives a non-null name.
		return Strings.nullToEmpty(conversions.forEntity(attachment)
				.convertValueOf(JiraAttachmentCreationSchema.FILENAME).to(String.class));
	}

}
