/*
 * JAXB body for the GetFieldSelections SOAP call, asking for the selections of one field within a
 * given project.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ProjectIdentifier;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldIdentifier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetFieldSelections", namespace = "urn:sbmappservices72")
public class GetFieldSelectionsRequest extends SoapBody {

	@XmlElement(name = "field", namespace = "urn:sbmappservices72")
	@Nullable
	private SbmFieldIdentifier field;

	@XmlElement(name = "project", namespace = "urn:sbmappservices72")
	@Nullable
	private ProjectIdentifier project;

	/**
	 * Wraps the raw field id in a new SbmFieldIdentifier and stores the project identifier as
	 * given. The no-argument constructor leaves both fields null.
	 */
	public GetFieldSelectionsRequest(String fieldId, ProjectIdentifier projectId) {
		this.field = new SbmFieldIdentifier(fieldId);
		this.project = projectId;
	}

	// JAXB constructor
	public GetFieldSelectionsRequest() {
	}
}
