/*
 * Stand-in for the TFS SDK's Attachment (not served).
 */
package com.microsoft.tfs.core.clients.workitem.files;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class Attachment {

	private final File file;

	private final String comment;

	private int fileId;

	private URL url;

	private final Date addedDate = new Date();

	public Attachment(File file, String comment) {
		this.file = file;
		this.comment = comment;
	}

	public int getFileID() {
		return fileId;
	}

	public void setFileID(int fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return file.getName();
	}

	public String getComment() {
		return comment;
	}

	public long getFileSize() {
		return file.length();
	}

	public Date getAttachmentAddedDate() {
		return addedDate;
	}

	/**
	 * This stub gives a local file URL, while the SDK's URL points at the server's copy of the
	 * attachment.
	 */
	public URL getURL() {
		if (url == null) {
			try {
				url = file.toURI().toURL();
			} catch (MalformedURLException e) {
				throw new IllegalStateException(e);
			}
		}
		return url;
	}
}
