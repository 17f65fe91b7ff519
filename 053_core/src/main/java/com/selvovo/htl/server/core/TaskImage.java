package com.selvovo.htl.server.core;

/**
 * An icon of a task (kind or priority) as image bytes and their MIME type.
 */
public class TaskImage {

	private String id;

	private byte[] imageData;

	private String mimeType;

	public TaskImage() {
	}

	public TaskImage(String id, byte[] imageData, String mimeType) {
		this.id = id;
		this.imageData = imageData;
		this.mimeType = mimeType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
