/*
 * Card comment as read from or posted to the server, implementing the shared message view with
 * content, creation time and author.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "comment")
@XmlAccessorType(XmlAccessType.FIELD)
public class MingleComment implements MingleMessage {

	@XmlElement(name = "content")
	private String content;

	@XmlElement(name = "created_at")
	private Date createdAt;

	@XmlElement(name = "created_by")
	private MinglePerson createdBy;

	/**
	 * JAXB needs this no-arg constructor to unmarshal.
	 */
	public MingleComment() {
		// no-arg ctor.
	}

	public MingleComment(String content) {
		this.content = content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	@Nullable
	public String getContent() {
		return content;
	}

	@Override
	@Nullable
	public Date getCreatedAt() {
		// Returns a copy so callers cannot change the stored timestamp.
		return createdAt == null ? null : new Date(createdAt.getTime());
	}

	@Override
	@Nullable
	public MinglePerson getCreatedBy() {
		return createdBy;
	}

}
