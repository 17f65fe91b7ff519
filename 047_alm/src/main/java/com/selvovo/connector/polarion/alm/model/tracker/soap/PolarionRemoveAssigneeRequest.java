/*
 * Request body for removeAssignee that names a work item by URI and the assignee by ID, each
 * written as an element named after its field.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "removeAssignee")
public class PolarionRemoveAssigneeRequest extends SoapBody {

	@XmlElement
	private String workitemURI;

	@XmlElement
	private String assigneeId;

	public PolarionRemoveAssigneeRequest(@NonNull String workitemURI, @NonNull String assigneeId) {
		this.workitemURI = workitemURI;
		this.assigneeId = assigneeId;
	}

	/**
	 * JAXB needs this no-argument constructor to create the object.
	 */
	public PolarionRemoveAssigneeRequest() {
	}

}
