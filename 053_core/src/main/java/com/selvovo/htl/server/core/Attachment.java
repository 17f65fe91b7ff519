/*
 * Plain bean for one attachment of a task: its id, the id of the attribute it belongs to, author,
 * content type, creation date, description, file name, size and URL, each with a getter and setter
 * and no checks.
 */
package com.selvovo.htl.server.core;

import java.util.Date;

/**
 * An attachment of a task.
 */
public class Attachment {

	private String id;

	private String attributeId;

	private Person author;

	private String contentType;

	private Date creationDate;

	private String description;

	private String fileName;

	/**
	 * A boxed Long, so an attachment whose size was never set reads as null rather than 0.
	 */
	private Long length;

	private String url;

	public Attachment() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(String attributeId) {
		this.attributeId = attributeId;
	}

	public Person getAuthor() {
		return author;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * The stored Date itself is returned, so changes made to it show in this attachment.
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getLength() {
		return length;
	}

	public void setLength(Long length) {
		this.length = length;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
