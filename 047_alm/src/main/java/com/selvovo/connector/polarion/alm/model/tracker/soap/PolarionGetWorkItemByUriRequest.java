/*
 * Request body for getWorkItemByUri that holds one URI, written as an element named uri.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getWorkItemByUri")
public class PolarionGetWorkItemByUriRequest extends SoapBody {

	@XmlElement
	private String uri;

	public PolarionGetWorkItemByUriRequest(@NonNull String uri) {
		this.uri = uri;
	}

	/**
	 * JAXB needs this no-argument constructor to create the object.
	 */
	public PolarionGetWorkItemByUriRequest() {
	}
}
