/*
 * JAXB body for the CreateFileAttachment SOAP call, naming the item to attach to and the
 * attachment contents to send with it.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.AttachmentContents;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "CreateFileAttachment", namespace = "urn:sbmappservices72")
public class CreateFileAttachmentRequest extends SoapBody {

	@XmlElement(name = "item", namespace = "urn:sbmappservices72")
	@Nullable
	private ItemIdentifier item;

	@XmlElement(name = "attachmentContents", namespace = "urn:sbmappservices72")
	@Nullable
	private AttachmentContents attachmentContents;

	// JAXB constructor
	public CreateFileAttachmentRequest() {
	}

	/**
	 * Stores both values as given. The no-argument constructor, which JAXB calls, leaves item and
	 * attachmentContents null until unmarshalling fills them.
	 */
	public CreateFileAttachmentRequest(ItemIdentifier item, AttachmentContents attachmentContents) {
		this.item = item;
		this.attachmentContents = attachmentContents;
	}
}
