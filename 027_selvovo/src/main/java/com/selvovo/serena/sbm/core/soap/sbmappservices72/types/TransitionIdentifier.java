package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TransitionIdentifier complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransitionIdentifier", propOrder = { "internalName" })
public class TransitionIdentifier extends Identifier implements Serializable {

	private final static long serialVersionUID = -7946210449913835927L;
	// Written after the elements inherited from Identifier. Null omits internalName, and a
	// JAXBElement can mark it nil. The namespace must match the package namespace.
	@XmlElementRef(name = "internalName", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> internalName;

	/**
	 * Gets the value of the internalName property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getInternalName() {
		return internalName;
	}

	/**
	 * Sets the value of the internalName property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setInternalName(JAXBElement<String> value) {
		this.internalName = value;
	}

}
