package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "_return" })
@XmlRootElement(name = "RunReportResponse")
public class RunReportResponse implements Serializable {

	private final static long serialVersionUID = -7946210449913835927L;
	// A null field omits the return element. A JAXBElement carries the qualified element name and
	// can mark the element nil, which a plain field cannot. Its namespace must match the package
	// namespace.
	@XmlElementRef(name = "return", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<RunReportResult> _return;

	/**
	 * Gets the value of the return property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link RunReportResult }{@code >}
	 * 
	 */
	public JAXBElement<RunReportResult> getReturn() {
		return _return;
	}

	/**
	 * Sets the value of the return property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link RunReportResult }{@code >}
	 * 
	 */
	public void setReturn(JAXBElement<RunReportResult> value) {
		this._return = value;
	}

}
