/*
 * Uploads one attachment to a Jira issue as a multipart POST, streaming the content source as a
 * single part named file.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.StreamingMultipartPayload;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.atlassian.jira.schema.JiraAttachmentCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.io.IOException;

import javax.inject.Inject;

public class JiraCreateAttachmentOperation extends CreateArtifactAttachmentOperation {

	@Inject
	RestClient restClient;

	@Override
	protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
			throws IOException {
		// The issue id picks the target issue in the path; the filename becomes the part's file
		// name, and the media type is guessed from the attachment.
		String artifactId = artifactHandle.getAttributeChecked(JiraFieldTemplates.ISSUE_ID);
		String filename = attachment.getAttributeChecked(JiraAttachmentCreationSchema.FILENAME);

		StreamingMultipartPayload payload = StreamingMultipartPayload.create();
		payload.addPart("file", filename, source, guessMediaType(attachment).toString());
		RestRequest request = restClient.createPost("/issue/{artifactId}/attachments", artifactId);
		// Jira refuses attachment uploads that lack this header, as a cross-site request check.
		request.httpHeader("X-Atlassian-Token", "nocheck");
		request.execute(Void.class, payload);
	}

}
