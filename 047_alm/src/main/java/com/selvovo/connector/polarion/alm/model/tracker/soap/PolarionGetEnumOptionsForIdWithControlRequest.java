/*
 * Request body for getEnumOptionsForIdWithControl that carries a project ID, an enum ID and a
 * control value, each written as an element named after its field.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getEnumOptionsForIdWithControl")
public class PolarionGetEnumOptionsForIdWithControlRequest extends SoapBody {

	@XmlElement
	private String projectID;

	@XmlElement
	private String enumID;

	@XmlElement
	private String controlValue;

	/**
	 * JAXB needs this no-argument constructor; fields left null are not written.
	 */
	public PolarionGetEnumOptionsForIdWithControlRequest() {
	}

	public PolarionGetEnumOptionsForIdWithControlRequest(@NonNull String projectID, @NonNull String enumID,
			@NonNull String controlValue) {
		this.projectID = projectID;
		this.enumID = enumID;
		this.controlValue = controlValue;
	}
}
