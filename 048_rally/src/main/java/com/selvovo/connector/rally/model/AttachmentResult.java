/*
 * An attachment's metadata from the JSON: its description, a Reference to its content, its size in
 * bytes and its file name.
 */
package com.selvovo.connector.rally.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("unused")
public class AttachmentResult extends CreatedObjectResult {
	@SerializedName("Description")
	@Nullable
	private String description;
	@SerializedName("Content")
	@Nullable
	private Reference attachmentContent;
	/**
	 * A primitive, so it stays 0 when the JSON has no Size.
	 */
	@SerializedName("Size")
	private long size;
	@SerializedName("Name")
	@Nullable
	private String fileName;

	public AttachmentResult() {
		super();
	}

	@VisibleForTesting
	public AttachmentResult(String objectId, String fileName) {
		// Builds the reference URI by putting "/" before the object id, so id "55" gives "/55";
		// the other inherited fields are null.
		super("/" + objectId, null, null, null);
		this.fileName = fileName;
	}

	public long getSize() {
		return size;
	}

	@Nullable
	public String getFilename() {
		return fileName;
	}

	@Nullable
	public String getContentUrl() {
		// The URL is the content Reference's URI, and it is null when the JSON carried no Content.
		return attachmentContent != null ? attachmentContent.getReferenceUri() : null;
	}

	@Nullable
	public String getDescription() {
		return description;
	}

}
