/*
 * JAXB root for a SOAP envelope, from which the nested value is reached through Body, response and
 * returnValue.
 */
package com.selvovo.connector.ibm.rrc.models.soap;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(namespace = "http://schemas.xmlsoap.org/soap/envelope/", name = "Envelope")
public class RrcSoapResponse {

	@XmlElement(namespace = "http://schemas.xmlsoap.org/soap/envelope/", name = "Body")
	@Nullable
	private RrcSoapBody body;

	/**
	 * Each step of the chain throws NullPointerException if its element was absent from the XML.
	 */
	public RrcSoapValue getValue() {
		return Preconditions.checkNotNull(body).getResponse().getReturnValue().getValue();
	}

}
