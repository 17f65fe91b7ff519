/*
 * JAXB mapping of the SOAP response element, holding its returnValue child.
 */
package com.selvovo.connector.ibm.rrc.models.soap;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "response")
public class RrcSoapResponseValue {

	@XmlElement(name = "returnValue")
	@Nullable
	private RrcSoapReturnValue returnValue;

	/**
	 * Fails with NullPointerException when returnValue was missing from the XML.
	 */
	public RrcSoapReturnValue getReturnValue() {
		return Preconditions.checkNotNull(returnValue);
	}

}
