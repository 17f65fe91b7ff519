/*
 * JAXB body for the DeleteItems SOAP call, sending a single item identifier as the itemId element.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "DeleteItems", namespace = "urn:sbmappservices72")
public class DeleteItemsRequest extends SoapBody {

	@XmlElement(name = "itemId", namespace = "urn:sbmappservices72")
	@Nullable
	private ItemIdentifier itemId;

	/**
	 * Stores the identifier as given. The no-argument constructor leaves it null.
	 */
	public DeleteItemsRequest(ItemIdentifier id) {
		this.itemId = id;
	}

	// JAXB constructor
	public DeleteItemsRequest() {
	}
}
