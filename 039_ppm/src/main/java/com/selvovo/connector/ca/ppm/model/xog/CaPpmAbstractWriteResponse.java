/*
 * Holds the shared result part of a write response: an output element and an optional exception
 * element, both bound by JAXB in the same namespace. Because the class is transient, its fields
 * are mapped as part of each concrete subclass's element.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.ca.ppm.model.XogOutput;
import com.selvovo.connector.ca.ppm.model.XogOutputWithNamespace;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.jdt.annotation.Nullable;

@XmlTransient
public class CaPpmAbstractWriteResponse extends SoapBody {

	@XmlElement(name = "XOGOutput", namespace = "http://www.niku.com/xog/Object")
	@Nullable
	private XogOutputWithNamespace xogOutput;

	@XmlElement(name = "EXCEPTION", namespace = "http://www.niku.com/xog/Object")
	@Nullable
	private CaPpmWriteException exception;

	@Nullable
	public XogOutput getXogOutput() {
		return xogOutput;
	}

	/**
	 * Returns null when the response had no exception element. Otherwise it returns the
	 * exception's message, which falls back to "Unknown Error" when blank.
	 */
	@Nullable
	public String getExceptionMessage() {
		if (exception != null) {
			return exception.getMessage();
		}
		return null;
	}

}
