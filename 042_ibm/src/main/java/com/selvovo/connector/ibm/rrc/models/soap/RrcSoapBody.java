/*
 * JAXB-bound SOAP body holding the single response element.
 */
package com.selvovo.connector.ibm.rrc.models.soap;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RrcSoapBody {

	@XmlElement(name = "response")
	@Nullable
	private RrcSoapResponseValue response;

	/**
	 * Throws NullPointerException when the body had no response element.
	 */
	public RrcSoapResponseValue getResponse() {
		return Preconditions.checkNotNull(response);
	}

}
