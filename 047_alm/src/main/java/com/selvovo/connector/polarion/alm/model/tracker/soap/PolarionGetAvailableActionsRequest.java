/*
 * Request body for getAvailableActions that holds one work item URI, written as an element named
 * workitemURI.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getAvailableActions")
public class PolarionGetAvailableActionsRequest extends SoapBody {

	@XmlElement
	private String workitemURI;

	public PolarionGetAvailableActionsRequest(@NonNull String workitemURI) {
		this.workitemURI = workitemURI;
	}

	/**
	 * JAXB needs this no-argument constructor; a body built with it has a null URI, so no URI
	 * element is written.
	 */
	public PolarionGetAvailableActionsRequest() {
	}
}
