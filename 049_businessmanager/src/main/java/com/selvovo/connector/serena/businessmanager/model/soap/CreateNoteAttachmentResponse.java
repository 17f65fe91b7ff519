/*
 * JAXB root for the CreateNoteAttachmentResponse reply, whose "return" element carries the success
 * flag.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "CreateNoteAttachmentResponse", namespace = "urn:sbmappservices72")
public class CreateNoteAttachmentResponse extends SoapBody {

	@XmlElement(name = "return", namespace = "urn:sbmappservices72")
	@Nullable
	private Boolean successful;

	/**
	 * Returns the boxed flag. It throws NullPointerException if "return" was absent rather than
	 * treating a missing flag as false.
	 */
	public Boolean isSuccessful() {
		return Preconditions.checkNotNull(successful);
	}
}
