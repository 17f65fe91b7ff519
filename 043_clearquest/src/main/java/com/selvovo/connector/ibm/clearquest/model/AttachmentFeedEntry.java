/*
 * Atom entry describing one attachment, exposing its location and metadata; isValid gates every
 * metadata getter, and each returns null for an invalid entry.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.net.URI;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class AttachmentFeedEntry extends FeedEntry {
	@XmlElement(name = "content", namespace = "http://www.w3.org/2005/Atom")
	@Nullable
	private AttachmentContent content;

	@Nullable
	public URI getLocation() {
		// Uses the raw id text as the URI, unlike the inherited getId, which parses it; URI.create
		// throws IllegalArgumentException on malformed text.
		return (id != null) ? URI.create(id) : null;
	}

	@Nullable
	public String getFileName() {
		return isValid() ? getAttachment().getFileName() : null;
	}

	@Nullable
	public Long getFileSize() {
		return isValid() ? getAttachment().getFileSize() : null;
	}

	@Nullable
	public String getDescription() {
		return isValid() ? getAttachment().getDescription() : null;
	}

	public boolean isValid() {
		return !Strings.isNullOrEmpty(id) && content != null && content.getAttachment() != null;
	}

	/**
	 * Assumes isValid held; otherwise one of the two checks throws NullPointerException.
	 */
	private Attachment getAttachment() {
		return Preconditions.checkNotNull(content).getAttachmentChecked();
	}
}
