/*
 * Read-only holder for one attachment's metadata, with content holding the address of its data.
 */
package com.selvovo.connector.atlassian.jira.model;

import java.util.Date;

public class JiraAttachment {
	private String id;
	private long size;
	private String filename;
	private String mimeType;
	private JiraPerson author;
	private String content; // URL to data
	private Date created;

	public String getFilename() {
		return filename;
	}

	public String getId() {
		return id;
	}

	public Date getCreated() {
		return created;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getSize() {
		return size;
	}

	public JiraPerson getAuthor() {
		return author;
	}

	/**
	 * Exposes the content field, which holds the address of the attachment data.
	 */
	public String getContentUrl() {
		return content;
	}
}
