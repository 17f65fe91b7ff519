/*
 * Identifies a user by id and login id, both filled from the fields by JAXB.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class UserIdentifier extends SbmIdentifier {
	/**
	 * Sets only the id; loginId remains null.
	 */
	public UserIdentifier(String id) {
		this.id = id;
	}

	/**
	 * No-argument form that JAXB uses during unmarshalling.
	 */
	public UserIdentifier() {
	}

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	private @Nullable String id;

	@XmlElement(name = "loginId", namespace = "urn:sbmappservices72")
	private @Nullable String loginId;

	public @Nullable String getId() {
		return id;
	}

	public @Nullable String getLoginId() {
		return loginId;
	}

}
