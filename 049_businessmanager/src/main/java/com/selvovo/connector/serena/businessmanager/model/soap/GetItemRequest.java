/*
 * JAXB body for the GetItem SOAP call, sending one item identifier as the itemId element.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetItem", namespace = "urn:sbmappservices72")
public class GetItemRequest extends SoapBody {

	@XmlElement(name = "itemId", namespace = "urn:sbmappservices72")
	@Nullable
	private ItemIdentifier itemId;

	/**
	 * Stores the identifier as given. The no-argument constructor, which JAXB calls, leaves it
	 * null.
	 */
	public GetItemRequest(ItemIdentifier itemId) {
		this.itemId = itemId;
	}

	// JAXB constructor
	public GetItemRequest() {
	}
}
