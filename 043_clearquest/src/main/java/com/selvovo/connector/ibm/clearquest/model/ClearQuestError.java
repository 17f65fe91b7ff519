/*
 * Maps a server error document with a message and a status code; the message may instead sit in a
 * nested Error element.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Error", namespace = "http://open-services.net/xmlns/cm/1.0/")
public class ClearQuestError {

	@XmlElement(name = "message", namespace = "http://open-services.net/xmlns/cm/1.0/")
	@Nullable
	private String message;

	@XmlElement(name = "statusCode", namespace = "http://open-services.net/xmlns/cm/1.0/")
	@Nullable
	private String statusCode;

	@XmlElement(name = "Error", namespace = "http://open-services.net/xmlns/cm/1.0/")
	@Nullable
	private ClearQuestErrorDetails error;

	/**
	 * Returns message, null if not present
	 */
	@Nullable
	public String getMessage() {
		// A nested Error takes priority: when it is present, its message is returned even if null,
		// and the top-level message is ignored.
		return error != null ? error.getMessageDetails() : message;
	}

	/**
	 * Returns status code, null if not present
	 */
	@Nullable
	public String getStatusCode() {
		return statusCode;
	}

}
