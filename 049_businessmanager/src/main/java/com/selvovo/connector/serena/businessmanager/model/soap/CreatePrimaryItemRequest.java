/*
 * JAXB body for the CreatePrimaryItem SOAP call, placing an item in a project together with
 * default response options.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ProjectIdentifier;
import com.selvovo.connector.serena.businessmanager.model.ResponseItemOptions;
import com.selvovo.connector.serena.businessmanager.model.TTItem;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "CreatePrimaryItem", namespace = "urn:sbmappservices72")
public class CreatePrimaryItemRequest extends SoapBody {

	@XmlElement(name = "project", namespace = "urn:sbmappservices72")
	@Nullable
	private ProjectIdentifier project;

	@XmlElement(name = "item", namespace = "urn:sbmappservices72")
	@Nullable
	private TTItem item;

	/**
	 * Set inline, so every instance holds a default options object, whichever constructor built
	 * it.
	 */
	@XmlElement(name = "options", namespace = "urn:sbmappservices72")
	private final ResponseItemOptions options = new ResponseItemOptions();

	/**
	 * Stores both values as given. The no-argument constructor leaves project and item null.
	 */
	public CreatePrimaryItemRequest(ProjectIdentifier project, TTItem item) {
		this.project = project;
		this.item = item;
	}

	// JAXB constructor
	public CreatePrimaryItemRequest() {
	}
}
