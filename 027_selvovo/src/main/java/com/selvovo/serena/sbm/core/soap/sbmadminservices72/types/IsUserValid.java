package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:sbmadminservices72}auth" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}user" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}options" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "auth", "user", "options" })
@XmlRootElement(name = "IsUserValid")
public class IsUserValid {

	// All three elements are optional references, so each null field is left out. An instance with
	// nothing set serializes as an empty IsUserValid element.
	@XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<Auth> auth;
	// user is a JAXBElement here because the schema refers to the global user element. In
	// HasUserRole it is instead a local, required, nillable element.
	@XmlElementRef(name = "user", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<UserIdentifier> user;
	// Subclasses of Options may be passed and are marked in the XML by xsi:type. A null field
	// omits options.
	@XmlElementRef(name = "options", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<Options> options;

	/**
	 * Gets the value of the auth property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	public JAXBElement<Auth> getAuth() {
		return auth;
	}

	/**
	 * Sets the value of the auth property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	public void setAuth(JAXBElement<Auth> value) {
		this.auth = value;
	}

	/**
	 * Gets the value of the user property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link UserIdentifier }{@code >}
	 * 
	 */
	public JAXBElement<UserIdentifier> getUser() {
		return user;
	}

	/**
	 * Sets the value of the user property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link UserIdentifier }{@code >}
	 * 
	 */
	public void setUser(JAXBElement<UserIdentifier> value) {
		this.user = value;
	}

	/**
	 * Gets the value of the options property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link Options }{@code >}
	 * 
	 */
	public JAXBElement<Options> getOptions() {
		return options;
	}

	/**
	 * Sets the value of the options property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link Options }{@code >}
	 * 
	 */
	public void setOptions(JAXBElement<Options> value) {
		this.options = value;
	}

}
