/*
 * JAXB root for the GetFileAttachmentResponse reply, exposing only the content data of the
 * returned attachment.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.AttachmentContents;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetFileAttachmentResponse", namespace = "urn:sbmappservices72")
public class GetFileAttachmentResponse extends SoapBody {

	@XmlElement(name = "return", namespace = "urn:sbmappservices72")
	@Nullable
	private AttachmentContents attachment;

	/**
	 * Throws NullPointerException when "return" is absent. Otherwise it hands back what
	 * AttachmentContents.getContentData returns.
	 */
	public String getContentData() {
		return Preconditions.checkNotNull(attachment).getContentData();
	}

}
