/*
 * Request body for removeHyperlink that names a work item by URI and the link by its URL, each
 * written as an element named after its field.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "removeHyperlink")
public class PolarionRemoveHyperlinkRequest extends SoapBody {

	@XmlElement
	private String workitemURI;

	@XmlElement
	private String url;

	/**
	 * JAXB needs this no-argument constructor to create the object.
	 */
	public PolarionRemoveHyperlinkRequest() {
	}

	public PolarionRemoveHyperlinkRequest(@NonNull String workitemURI, @NonNull String url) {
		this.workitemURI = workitemURI;
		this.url = url;
	}
}
