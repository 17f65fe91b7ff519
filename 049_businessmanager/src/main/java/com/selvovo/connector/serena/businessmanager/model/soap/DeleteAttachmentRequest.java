/*
 * JAXB body for the DeleteAttachment SOAP call, sending one attachment id as the attachmentID
 * element.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "DeleteAttachment", namespace = "urn:sbmappservices72")
public class DeleteAttachmentRequest extends SoapBody {

	@XmlElement(name = "attachmentID", namespace = "urn:sbmappservices72")
	@Nullable
	private String attachmentId;

	/**
	 * Stores the id as given. The no-argument constructor leaves it null.
	 */
	public DeleteAttachmentRequest(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	// JAXB constructor
	public DeleteAttachmentRequest() {
	}
}
