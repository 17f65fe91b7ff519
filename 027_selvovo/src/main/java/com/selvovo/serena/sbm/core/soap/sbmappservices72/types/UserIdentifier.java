package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UserIdentifier complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserIdentifier", propOrder = { "loginId" })
public class UserIdentifier extends Identifier implements Serializable {

	private final static long serialVersionUID = -7946210449913835927L;
	// Written after the elements inherited from Identifier. Null omits loginId, and a JAXBElement
	// can mark it nil. The namespace must match the package namespace.
	@XmlElementRef(name = "loginId", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> loginId;

	/**
	 * Gets the value of the loginId property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getLoginId() {
		return loginId;
	}

	/**
	 * Sets the value of the loginId property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setLoginId(JAXBElement<String> value) {
		this.loginId = value;
	}

}
