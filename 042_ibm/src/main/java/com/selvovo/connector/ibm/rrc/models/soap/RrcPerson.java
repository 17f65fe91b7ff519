package com.selvovo.connector.ibm.rrc.models.soap;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A person element of an RRC SOAP response.
 * <p>
 * Instances are auto-created by JAXB reflection.
 */
public class RrcPerson {

	/**
	 * Each element may be missing from the SOAP response, so every field and getter here can be
	 * null.
	 */
	@XmlElement
	@Nullable
	private String emailAddress;

	@XmlElement
	@Nullable
	private String name;

	@XmlElement
	@Nullable
	private String userId;

	@Nullable
	public String getEmailAddress() {
		return emailAddress;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getUserId() {
		return userId;
	}

}
