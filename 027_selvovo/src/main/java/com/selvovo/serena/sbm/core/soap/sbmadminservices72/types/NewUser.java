package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NewUser complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="NewUser">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:sbmadminservices72}userHolder" minOccurs="0"/>
 *         &lt;element name="isNew" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element ref="{urn:sbmadminservices72}temporaryPassword" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}extendedData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NewUser", propOrder = { "userHolder", "isNew", "temporaryPassword", "extendedData" })
public class NewUser {

	// Optional reference element, so a null userHolder is omitted. A value needs a JAXBElement
	// carrying the urn:sbmadminservices72 userHolder name.
	@XmlElementRef(name = "userHolder", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<UserHolder> userHolder;
	// A primitive boolean because isNew is required and not nillable. It is always written, and it
	// is false unless set or read from XML. The getter is named isIsNew because the boolean getter
	// convention prefixes "is" to the property name.
	protected boolean isNew;
	// Optional, so a null temporaryPassword is omitted from the XML.
	@XmlElementRef(name = "temporaryPassword", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> temporaryPassword;
	// Optional, so a null extendedData is omitted. propOrder fixes the element order as
	// userHolder, isNew, temporaryPassword, extendedData.
	@XmlElementRef(name = "extendedData", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<ExtendedData> extendedData;

	/**
	 * Gets the value of the userHolder property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link UserHolder }{@code >}
	 * 
	 */
	public JAXBElement<UserHolder> getUserHolder() {
		return userHolder;
	}

	/**
	 * Sets the value of the userHolder property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link UserHolder }{@code >}
	 * 
	 */
	public void setUserHolder(JAXBElement<UserHolder> value) {
		this.userHolder = value;
	}

	/**
	 * Gets the value of the isNew property.
	 * 
	 */
	public boolean isIsNew() {
		return isNew;
	}

	/**
	 * Sets the value of the isNew property.
	 * 
	 */
	public void setIsNew(boolean value) {
		this.isNew = value;
	}

	/**
	 * Gets the value of the temporaryPassword property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getTemporaryPassword() {
		return temporaryPassword;
	}

	/**
	 * Sets the value of the temporaryPassword property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setTemporaryPassword(JAXBElement<String> value) {
		this.temporaryPassword = value;
	}

	/**
	 * Gets the value of the extendedData property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	public JAXBElement<ExtendedData> getExtendedData() {
		return extendedData;
	}

	/**
	 * Sets the value of the extendedData property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	public void setExtendedData(JAXBElement<ExtendedData> value) {
		this.extendedData = value;
	}

}
