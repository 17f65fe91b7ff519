/*
 * Maps JIRA attachment metadata to the Attachment model. apply walks the list and hands each
 * element to createAttachment together with a fresh empty builder. createAttachment copies the
 * created date, filename, MIME type, id and size unchanged. It converts the author through the
 * shared JiraPersonConverter and parses the content address into a URI. A null input list gives
 * null rather than an empty list.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraAttachment;
import com.selvovo.connector.atlassian.jira.schema.JiraAttachmentSchema;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class JiraAttachmentConverter {

	private final AttachmentBuilder attachmentBuilder;
	private final JiraPersonConverter personConverter;

	public JiraAttachmentConverter(AttachmentBuilder attachmentBuilder, JiraPersonConverter personConverter) {
		this.attachmentBuilder = Preconditions.checkNotNull(attachmentBuilder);
		this.personConverter = Preconditions.checkNotNull(personConverter);
	}

	@Nullable
	public List<Attachment> apply(@Nullable List<JiraAttachment> jiraAttachments) {
		// Null and empty are kept apart: null returns null, while an empty list returns an empty
		// list.
		if (jiraAttachments == null) {
			return null;
		}
		List<Attachment> attachments = new ArrayList<Attachment>();
		for (JiraAttachment jiraAttachment : jiraAttachments) {
			// A fresh builder per attachment keeps attributes from leaking between attachments.
			attachments.add(createAttachment(attachmentBuilder.newEmptyBuilder(), jiraAttachment));
		}
		return attachments;
	}

	/**
	 * This parameter shadows the field, so the attributes below go to the fresh builder passed in
	 * by apply.
	 */
	private Attachment createAttachment(AttachmentBuilder attachmentBuilder, JiraAttachment jiraAttachment) {
		attachmentBuilder.setAttribute(JiraAttachmentSchema.CREATED, jiraAttachment.getCreated());
		// The author is converted through the shared person converter.
		attachmentBuilder.setAttribute(JiraAttachmentSchema.CREATOR,
				personConverter.toPerson(jiraAttachment.getAuthor()));
		attachmentBuilder.setAttribute(JiraAttachmentSchema.FILENAME, jiraAttachment.getFilename());
		attachmentBuilder.setAttribute(JiraAttachmentSchema.MIMETYPE, jiraAttachment.getMimeType());
		attachmentBuilder.setAttribute(JiraAttachmentSchema.ID, jiraAttachment.getId());
		attachmentBuilder.setAttribute(JiraAttachmentSchema.SIZE, jiraAttachment.getSize());

		// URI.create throws IllegalArgumentException on a malformed address and
		// NullPointerException when the address is null, which aborts the whole list.
		attachmentBuilder.setAttribute(JiraAttachmentSchema.CONTENT_URL, URI.create(jiraAttachment.getContentUrl()));

		return attachmentBuilder.create();
	}
}
