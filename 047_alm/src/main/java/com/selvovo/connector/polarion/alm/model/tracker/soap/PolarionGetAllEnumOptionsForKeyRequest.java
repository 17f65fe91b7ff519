/*
 * Request body for getAllEnumOptionsForKey that carries a project ID and a key; each field is
 * written as a child element named after the field.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getAllEnumOptionsForKey")
public class PolarionGetAllEnumOptionsForKeyRequest extends SoapBody {

	@XmlElement
	private String projectID;

	@XmlElement
	private String key;

	/**
	 * JAXB needs this no-argument constructor to create the object.
	 */
	public PolarionGetAllEnumOptionsForKeyRequest() {
	}

	public PolarionGetAllEnumOptionsForKeyRequest(@NonNull String projectID, @NonNull String key) {
		this.projectID = projectID;
		this.key = key;
	}
}
