package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element name="user" type="{urn:sbmadminservices72}UserIdentifier" nillable="true"/>
 *         &lt;element name="role" type="{urn:sbmadminservices72}RoleIdentifier" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "auth", "user", "role" })
@XmlRootElement(name = "HasUserRole")
public class HasUserRole {

	// Optional, so a null auth is left out of the request.
	@XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<Auth> auth;
	// Required and nillable, so user is always written, as an xsi:nil element when null. It is a
	// plain UserIdentifier here rather than the JAXBElement used in IsUserValid and
	// HasUserPrivilege.
	@XmlElement(required = true, nillable = true)
	protected UserIdentifier user;
	// Follows the same rule as user: the role element is always written, and it is nil when unset.
	@XmlElement(required = true, nillable = true)
	protected RoleIdentifier role;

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
	 * @return possible object is {@link UserIdentifier }
	 * 
	 */
	public UserIdentifier getUser() {
		return user;
	}

	/**
	 * Sets the value of the user property.
	 * 
	 * @param value
	 *            allowed object is {@link UserIdentifier }
	 * 
	 */
	public void setUser(UserIdentifier value) {
		this.user = value;
	}

	/**
	 * Gets the value of the role property.
	 * 
	 * @return possible object is {@link RoleIdentifier }
	 * 
	 */
	public RoleIdentifier getRole() {
		return role;
	}

	/**
	 * Sets the value of the role property.
	 * 
	 * @param value
	 *            allowed object is {@link RoleIdentifier }
	 * 
	 */
	public void setRole(RoleIdentifier value) {
		this.role = value;
	}

}
