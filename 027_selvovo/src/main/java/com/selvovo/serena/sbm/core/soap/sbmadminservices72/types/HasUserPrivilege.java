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
 *         &lt;element ref="{urn:sbmadminservices72}privilegeName" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}objectId" minOccurs="0"/>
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
@XmlType(name = "", propOrder = { "auth", "privilegeName", "objectId", "user", "options" })
@XmlRootElement(name = "HasUserPrivilege")
public class HasUserPrivilege {

	// Every element here is an optional reference, so each field is a JAXBElement and a null field
	// drops that element from the request.
	@XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<Auth> auth;
	// Unlike in HasGroupPrivilege, privilegeName is optional here and wrapped in a JAXBElement, so
	// a null field omits it instead of sending xsi:nil. Setting it needs a JAXBElement carrying
	// the urn:sbmadminservices72 privilegeName name.
	@XmlElementRef(name = "privilegeName", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> privilegeName;
	// objectId may be omitted. When set, it is written after privilegeName and before user, as
	// propOrder fixes.
	@XmlElementRef(name = "objectId", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> objectId;
	// user is optional here, whereas HasUserRole takes a required, nillable UserIdentifier
	// directly.
	@XmlElementRef(name = "user", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<UserIdentifier> user;
	// Subclasses of Options from its XmlSeeAlso may be passed, and the XML marks them by xsi:type.
	// A null field omits options.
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
	 * Gets the value of the privilegeName property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getPrivilegeName() {
		return privilegeName;
	}

	/**
	 * Sets the value of the privilegeName property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setPrivilegeName(JAXBElement<String> value) {
		this.privilegeName = value;
	}

	/**
	 * Gets the value of the objectId property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getObjectId() {
		return objectId;
	}

	/**
	 * Sets the value of the objectId property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setObjectId(JAXBElement<String> value) {
		this.objectId = value;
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
