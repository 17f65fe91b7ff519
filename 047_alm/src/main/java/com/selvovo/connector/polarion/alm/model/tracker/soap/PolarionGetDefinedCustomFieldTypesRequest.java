/*
 * Request body for getDefinedCustomFieldTypes that carries a project ID and a type ID, each
 * written as an element named after its field.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getDefinedCustomFieldTypes")
public class PolarionGetDefinedCustomFieldTypesRequest extends SoapBody {

	@XmlElement
	String projectId;

	@XmlElement
	String typeId;

	public PolarionGetDefinedCustomFieldTypesRequest(@NonNull String projectId, @NonNull String typeId) {
		this.projectId = projectId;
		this.typeId = typeId;
	}

	/**
	 * JAXB needs this no-argument constructor to create the object.
	 */
	public PolarionGetDefinedCustomFieldTypesRequest() {
	}
}
