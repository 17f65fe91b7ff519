/*
 * Wraps the attachment element of an entry's content and offers a nullable getter and a checked
 * one.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class AttachmentContent {
	@XmlElement(name = "attachment", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private Attachment attachment;

	@Nullable
	Attachment getAttachment() {
		return attachment;
	}

	/**
	 * Throws NullPointerException when no attachment was read, so call it only after getAttachment
	 * returned non-null.
	 */
	Attachment getAttachmentChecked() {
		return Preconditions.checkNotNull(attachment);
	}
}
