/*
 * Wraps the user and status returned in a return element of urn:sbmappservices72; either may be
 * absent, and both are handed back as they are.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Field access makes JAXB fill the private fields directly, since the class has no setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "return", namespace = "urn:sbmappservices72")
public class UserHolder {
	@XmlElement(name = "user", namespace = "urn:sbmappservices72")
	private @Nullable UserInfo user;

	@XmlElement(name = "status", namespace = "urn:sbmappservices72")
	private @Nullable SbmStatus status;

	public @Nullable UserInfo getUser() {
		return user;
	}

	public @Nullable SbmStatus getStatus() {
		return status;
	}

}
