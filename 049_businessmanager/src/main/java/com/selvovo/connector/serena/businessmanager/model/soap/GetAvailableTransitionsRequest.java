/*
 * JAXB body for the GetAvailableTransitions SOAP call, naming an item by id together with a
 * transition options constant.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetAvailableTransitions", namespace = "urn:sbmappservices72")
public class GetAvailableTransitionsRequest extends SoapBody {

	@XmlElement(name = "item", namespace = "urn:sbmappservices72")
	@Nullable
	private ItemIdentifier itemId;

	/**
	 * The field is static, so every request shares the TRANSITIONS-ALL value and no constructor
	 * can change it.
	 */
	@XmlElement(name = "transitionOptions", namespace = "urn:sbmappservices72")
	private static final String transitionOptions = "TRANSITIONS-ALL";

	/**
	 * Wraps the raw id string in a new ItemIdentifier.
	 */
	public GetAvailableTransitionsRequest(String id) {
		this.itemId = new ItemIdentifier(id);
	}

	// JAXB constructor
	public GetAvailableTransitionsRequest() {
	}
}
