/*
 * Note as read from the service, with id, title, body text, author and modification time. Body
 * text comes from the "note" element. Every getter except getModificationDateTime may return null.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "note", namespace = "urn:sbmappservices72")
public class Note {

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	@Nullable
	private String id;

	@XmlElement(name = "title", namespace = "urn:sbmappservices72")
	@Nullable
	private String title;

	@XmlElement(name = "note", namespace = "urn:sbmappservices72")
	@Nullable
	private String body;

	@XmlElement(name = "author", namespace = "urn:sbmappservices72")
	@Nullable
	private UserIdentifier author;

	@XmlElement(name = "modificationDateTime", namespace = "urn:sbmappservices72")
	@Nullable
	private Date modificationDateTime;

	@Nullable
	public String getId() {
		return id;
	}

	@Nullable
	public String getTitle() {
		return title;
	}

	@Nullable
	public String getBody() {
		return body;
	}

	@Nullable
	public UserIdentifier getAuthor() {
		return author;
	}

	/**
	 * Returns a fresh Date copy; throws NullPointerException when the modification time element
	 * was absent.
	 */
	public Date getModificationDateTime() {
		return new Date(Preconditions.checkNotNull(modificationDateTime).getTime());
	}
}
