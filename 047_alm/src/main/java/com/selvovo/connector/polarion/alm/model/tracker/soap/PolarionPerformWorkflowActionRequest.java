/*
 * Request body for performWorkflowAction that names a work item by URI and the action to run on it
 * by ID, each written as an element named after its field.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "performWorkflowAction")
public class PolarionPerformWorkflowActionRequest extends SoapBody {

	@XmlElement
	private String workitemURI;

	@XmlElement
	private String actionId;

	public PolarionPerformWorkflowActionRequest(@NonNull String workitemURI, @NonNull String actionId) {
		this.workitemURI = workitemURI;
		this.actionId = actionId;
	}

	/**
	 * JAXB needs this no-argument constructor to create the object.
	 */
	public PolarionPerformWorkflowActionRequest() {
	}
}
