/*
 * Shared body of write responses as read by JAXB: an XOGOutput block, an EXCEPTION element, or
 * both, all in the Object namespace.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.ca.ppm.model.XogOutput;
import com.selvovo.connector.ca.ppm.model.XogOutputWithNamespace;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.jdt.annotation.Nullable;

/**
 * XmlTransient keeps this type out of the mapping, so its fields are mapped as part of each
 * subclass.
 */
@XmlTransient
public class PpmAbstractWriteResponse extends SoapBody {

	@XmlElement(name = "XOGOutput", namespace = "http://www.niku.com/xog/Object")
	private XogOutputWithNamespace xogOutput;

	@XmlElement(name = "EXCEPTION", namespace = "http://www.niku.com/xog/Object")
	private PpmWriteException exception;

	@Nullable
	public XogOutput getXogOutput() {
		return xogOutput;
	}

	@Nullable
	public String getExceptionMessage() {
		// Returns null when no EXCEPTION element was present.
		if (exception != null) {
			return exception.getMessage();
		} else {
			return null;
		}
	}
}
