/*
 * JAXB body for the CreateAuxItem SOAP call in the urn:sbmappservices72 namespace, carrying the
 * item, the target table and response options.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ResponseItemOptions;
import com.selvovo.connector.serena.businessmanager.model.SbmTableIdentifier;
import com.selvovo.connector.serena.businessmanager.model.TTItem;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "CreateAuxItem", namespace = "urn:sbmappservices72")
public class CreateAuxItemRequest extends SoapBody {

	@XmlElement(name = "item", namespace = "urn:sbmappservices72")
	@Nullable
	private TTItem item;

	@XmlElement(name = "table", namespace = "urn:sbmappservices72")
	@Nullable
	private SbmTableIdentifier table;

	/**
	 * Initialized inline, so instances from either constructor, including the one JAXB uses,
	 * always hold a default options object.
	 */
	@XmlElement(name = "options", namespace = "urn:sbmappservices72")
	private final ResponseItemOptions options = new ResponseItemOptions();

	/**
	 * Stores both arguments as given. The no-argument constructor leaves item and table null.
	 */
	public CreateAuxItemRequest(TTItem item, SbmTableIdentifier table) {
		this.item = item;
		this.table = table;
	}

	// JAXB constructor
	public CreateAuxItemRequest() {
	}
}
