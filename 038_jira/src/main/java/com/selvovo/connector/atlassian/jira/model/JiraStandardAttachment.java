/*
 * Holds the metadata of one attachment, read from JSON keys: author, file name, id, creation time,
 * MIME type, size and a content reference. All members are getters, and each value may be absent
 * except size.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents an Attachment in Jira.
 */
public class JiraStandardAttachment {
	@SerializedName("author")
	private JiraUser author;
	@SerializedName("filename")
	private String filename;
	@SerializedName("id")
	private String id;
	@SerializedName("created")
	private Date created;
	@SerializedName("mimeType")
	private String mimeType;
	@SerializedName("size")
	private long size;
	@SerializedName("content")
	private String content;

	@Nullable
	public String getFilename() {
		return filename;
	}

	@Nullable
	public String getId() {
		return id;
	}

	@NonNull
	public Date getCreated() {
		// Returns a copy so callers cannot change the stored time. If "created" was missing from
		// the JSON, this throws NullPointerException.
		return new Date(created.getTime());
	}

	@Nullable
	public String getMimeType() {
		return mimeType;
	}

	public long getSize() {
		return size;
	}

	@Nullable
	public JiraUser getAuthor() {
		return author;
	}

	/**
	 * Returns the raw value of the "content" key.
	 */
	@Nullable
	public String getContentUrl() {
		return content;
	}
}
