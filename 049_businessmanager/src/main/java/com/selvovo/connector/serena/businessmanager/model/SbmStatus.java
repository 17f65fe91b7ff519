/*
 * Holds a status reply from the urn:sbmappservices72 XML: a status string and a message. Both may
 * be null, and only XML binding fills them.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "status", namespace = "urn:sbmappservices72")
public class SbmStatus {

	/**
	 * Bound to the status element, though the getter calls it the status type.
	 */
	@XmlElement(name = "status", namespace = "urn:sbmappservices72")
	@Nullable
	private String statusType;

	@XmlElement(name = "message", namespace = "urn:sbmappservices72")
	@Nullable
	private String message;

	@Nullable
	public String getMessage() {
		return message;
	}

	@Nullable
	public String getStatusType() {
		return statusType;
	}
}
