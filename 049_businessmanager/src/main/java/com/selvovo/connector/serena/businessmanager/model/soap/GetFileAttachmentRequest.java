/*
 * JAXB body for the GetFileAttachment SOAP call, naming the owning item and the id of the
 * attachment to fetch.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetFileAttachment", namespace = "urn:sbmappservices72")
public class GetFileAttachmentRequest extends SoapBody {
	@XmlElement(name = "item", namespace = "urn:sbmappservices72")
	@Nullable
	private ItemIdentifier item;

	@XmlElement(name = "attachmentID", namespace = "urn:sbmappservices72")
	@Nullable
	private String attachmentId;

	// JAXB constructor
	public GetFileAttachmentRequest() {
	}

	/**
	 * Stores both values as given. The no-argument constructor, which JAXB calls, leaves item and
	 * attachmentId null.
	 */
	public GetFileAttachmentRequest(ItemIdentifier item, String attachmentId) {
		this.item = item;
		this.attachmentId = attachmentId;
	}
}
