/*
 * Outgoing note payload with time, title and body.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "noteContents", namespace = "urn:sbmappservices72")
public class NoteContents {

	@XmlElement(name = "time", namespace = "urn:sbmappservices72")
	@Nullable
	private Long time;

	@XmlElement(name = "title", namespace = "urn:sbmappservices72")
	@Nullable
	private String title;
	
	@XmlElement(name = "body", namespace = "urn:sbmappservices72")
	@Nullable
	private String body;

	@XmlElement(name = "accessType", namespace = "urn:sbmappservices72")
	@Nullable
	@SuppressWarnings("nls")
	private static final String accessType = "ATTACHACCESS-DEFAULT";
	
	/**
	 * Any argument may be null, and a null field is then left out of the marshalled element. The
	 * no-argument constructor is there for JAXB.
	 */
	public NoteContents(@Nullable Long time, @Nullable String title, @Nullable String body) {
		super();
		this.time = time;
		this.title = title;
		this.body = body;
	}

	public NoteContents() {
	}
	
	@Nullable
	public String getTitle() {
		return title;
	}

}
