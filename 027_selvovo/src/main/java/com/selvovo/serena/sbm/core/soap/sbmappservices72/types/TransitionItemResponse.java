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
@XmlRootElement(name = "TransitionItemResponse")
public class TransitionItemResponse implements Serializable {

	private final static long serialVersionUID = -7946210449913835927L;
	// The anonymous type lets this class serve as a root element. A null field omits return, while
	// a JAXBElement can send it as nil. The namespace must match the package.
	@XmlElementRef(name = "return", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<TTItemHolder> _return;

	/**
	 * Gets the value of the return property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link TTItemHolder }{@code >}
	 * 
	 */
	public JAXBElement<TTItemHolder> getReturn() {
		return _return;
	}

	/**
	 * Sets the value of the return property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link TTItemHolder }{@code >}
	 * 
	 */
	public void setReturn(JAXBElement<TTItemHolder> value) {
		this._return = value;
	}

}
