/*
 * Holds one attachment's file name, size and description as read from ClearQuest XML; each value
 * stays null when its element is absent from the response.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class Attachment {
	@XmlElement(name = "filename", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private String fileName;

	/**
	 * Size is taken as given in the filesize element, with no unit conversion here.
	 */
	@XmlElement(name = "filesize", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private Long fileSize;

	@XmlElement(name = "description", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private String description;

	@Nullable
	public String getFileName() {
		return fileName;
	}

	@Nullable
	public Long getFileSize() {
		return fileSize;
	}

	@Nullable
	public String getDescription() {
		return description;
	}
}
