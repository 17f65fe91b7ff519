/*
 * Request body for getEnumOptionsForKeyWithControl that carries a project ID, a key and a control
 * value, each written as an element named after its field.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getEnumOptionsForKeyWithControl")
public class PolarionGetEnumOptionsForKeyWithControlRequest extends SoapBody {

	@XmlElement
	private String projectID;

	@XmlElement
	private String key;

	@XmlElement
	private String controlValue;

	/**
	 * JAXB needs this no-argument constructor; fields left null are not written.
	 */
	public PolarionGetEnumOptionsForKeyWithControlRequest() {
	}

	public PolarionGetEnumOptionsForKeyWithControlRequest(@NonNull String projectID, @NonNull String key,
			@NonNull String controlValue) {
		this.projectID = projectID;
		this.key = key;
		this.controlValue = controlValue;
	}
}
