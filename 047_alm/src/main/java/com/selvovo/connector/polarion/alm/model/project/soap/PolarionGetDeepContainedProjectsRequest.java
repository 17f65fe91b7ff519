/*
 * Request body for the getDeepContainedProjects call, carrying one project group URI as an element
 * named after the field; the no-arg constructor serves JAXB.
 */
package com.selvovo.connector.polarion.alm.model.project.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getDeepContainedProjects")
public class PolarionGetDeepContainedProjectsRequest extends SoapBody {
	@XmlElement
	private String projectGroupURI;

	public PolarionGetDeepContainedProjectsRequest() {
	}

	public PolarionGetDeepContainedProjectsRequest(@NonNull String projectGroupURI) {
		this.projectGroupURI = projectGroupURI;
	}

}
