/*
 * Maps a SOAP 1.1 Fault element, through JAXB, onto the faultcode, faultstring and detail fields,
 * and reads them back through the SoapFault accessors.
 */
package com.selvovo.internal.artifacts.soap.envelope;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapFault;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Fault", namespace = "http://schemas.xmlsoap.org/soap/envelope/")
public class SoapFaultModel extends SoapFault {

	@XmlElement(name = "faultcode")
	@Nullable
	private String faultCode;

	@XmlElement(name = "faultstring")
	@Nullable
	private String faultString;

	@XmlElement
	@Nullable
	private SoapFaultDetail detail;

	/**
	 * JAXB needs this no-argument constructor to create the object before it fills the fields.
	 */
	public SoapFaultModel() {
	}

	SoapFaultModel(String faultCode, String faultString, SoapFaultDetail detail) {
		this.faultCode = faultCode;
		this.faultString = faultString;
		this.detail = detail;
	}

	@Override
	public String getFaultString() {
		// Throws NullPointerException if the unmarshalled Fault had no faultstring element.
		return Preconditions.checkNotNull(faultString);
	}

	@Override
	public String getFaultCode() {
		return Preconditions.checkNotNull(faultCode);
	}

	@Override
	@Nullable
	public String getDetails() {
		if (detail != null) {
			// The text is whatever the detail object's toString returns.
			return detail.toString();
		}
		return null;
	}

	@Override
	public String toString() {
		// Reads the fields directly instead of the checking getters, so a missing code or string
		// prints as null instead of throwing.
		return Objects.toStringHelper(SoapFault.class).add("faultcode", faultCode).add("faultstring", faultString)
				.add("detail", getDetails()).toString();
	}

}
