/*
 * Represents a URL attachment bound by JAXB, with its id, name, URL and modification time.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "urlAttachment", namespace = "urn:sbmappservices72")
public class UrlAttachment {
	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	private @Nullable String id;

	@XmlElement(name = "name", namespace = "urn:sbmappservices72")
	private @Nullable String name;

	@XmlElement(name = "url", namespace = "urn:sbmappservices72")
	private @Nullable String url;

	@XmlElement(name = "modificationDateTime", namespace = "urn:sbmappservices72")
	private @Nullable Date modificationDateTime;

	/**
	 * Builds a new attachment from a label and a location. The id and modification time stay null,
	 * so calling getModificationDateTime on such an instance throws.
	 */
	public UrlAttachment(@Nullable String label, @Nullable String location) {
		name = label;
		url = location;
	}

	public UrlAttachment() {
	}

	public @Nullable String getId() {
		return id;
	}

	public @Nullable String getName() {
		return name;
	}

	public @Nullable String getUrl() {
		return url;
	}

	/**
	 * Throws NullPointerException if no modification time was bound; otherwise it returns a copy,
	 * so callers cannot alter the stored date.
	 */
	public Date getModificationDateTime() {
		return new Date(Preconditions.checkNotNull(modificationDateTime).getTime());
	}
}
