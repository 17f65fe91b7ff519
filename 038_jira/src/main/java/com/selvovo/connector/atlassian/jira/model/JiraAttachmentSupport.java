/*
 * Immutable value holding whether attachments are enabled and the upload limit, both as primitives
 * so neither can be null once built.
 */
package com.selvovo.connector.atlassian.jira.model;

public class JiraAttachmentSupport {
	private final boolean attachmentEnabled;
	private final long uploadLimit;

	public JiraAttachmentSupport(boolean attachmentEnabled, long uploadLimit) {
		this.attachmentEnabled = attachmentEnabled;
		this.uploadLimit = uploadLimit;
	}

	public boolean isAttachmentsEnabled() {
		return attachmentEnabled;
	}

	public long getUploadLimit() {
		return uploadLimit;
	}
}
