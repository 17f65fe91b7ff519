/*
 * Request body for getWorkItemById that carries a project ID and a work item ID, each written as
 * an element named after its field.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getWorkItemById")
public class PolarionGetWorkItemByIdRequest extends SoapBody {

	@XmlElement
	String projectId;

	@XmlElement
	String workItemId;

	public PolarionGetWorkItemByIdRequest(@NonNull String projectId, @NonNull String workItemId) {
		this.projectId = projectId;
		this.workItemId = workItemId;
	}

	/**
	 * JAXB needs this no-argument constructor to create the object.
	 */
	public PolarionGetWorkItemByIdRequest() {
	}
}
