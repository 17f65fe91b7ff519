/*
 * Holds the message from a nested Error element so ClearQuestError can prefer it over its own
 * top-level message.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Error", namespace = "http://open-services.net/xmlns/cm/1.0/")
public class ClearQuestErrorDetails {
	@XmlElement(name = "message", namespace = "http://open-services.net/xmlns/cm/1.0/")
	@Nullable
	private String messageDetails;

	@Nullable
	public String getMessageDetails() {
		return messageDetails;
	}
}
