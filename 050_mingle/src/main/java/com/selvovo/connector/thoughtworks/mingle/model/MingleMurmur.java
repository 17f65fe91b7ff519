/*
 * Murmur message bound from JAXB, exposed through the shared message view.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "murmur")
public class MingleMurmur implements MingleMessage {

	@XmlElement(name = "body")
	private String body;

	@XmlElement(name = "author")
	private MinglePerson author;

	@XmlElement(name = "created_at")
	private Date createdAt;

	@Override
	@Nullable
	public String getContent() {
		// The body is exposed as content, so murmurs and comments can be handled alike.
		return body;
	}

	@Override
	@Nullable
	public MinglePerson getCreatedBy() {
		return author;
	}

	@Override
	@Nullable
	public Date getCreatedAt() {
		// Returns a copy so callers cannot change the stored timestamp.
		return createdAt == null ? null : new Date(createdAt.getTime());
	}

}
