/*
 * Deletes an attachment from Jira with one DELETE on the attachment endpoint.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;

import javax.inject.Inject;

public class JiraDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {

	@Inject
	RestClient restClient;

	@Override
	protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment)
			throws ArtifactNotFoundException, AttachmentNotFoundException {
		// The path holds only the attachment's ID attribute, since Jira's attachment endpoint is
		// keyed by that id on its own, apart from the issue.
		restClient.createDelete("/attachment/{0}", attachment.getAttributeChecked(AttachmentFields.ID)).execute(
				Void.class);
	}

}
