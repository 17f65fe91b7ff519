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
 *         &lt;element name="group" type="{urn:sbmadminservices72}GroupIdentifier" nillable="true"/>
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
@XmlType(name = "", propOrder = { "auth", "group", "role" })
@XmlRootElement(name = "HasGroupRole")
public class HasGroupRole {

	// Optional, so a null auth is left out of the request.
	@XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<Auth> auth;
	// Required and nillable, so group and role are always written, in the order auth, group, role.
	// A null field becomes an element marked xsi:nil instead of disappearing.
	@XmlElement(required = true, nillable = true)
	protected GroupIdentifier group;
	// Follows the same rule as group: a caller that leaves role unset still sends a role element,
	// just nil.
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
	 * Gets the value of the group property.
	 * 
	 * @return possible object is {@link GroupIdentifier }
	 * 
	 */
	public GroupIdentifier getGroup() {
		return group;
	}

	/**
	 * Sets the value of the group property.
	 * 
	 * @param value
	 *            allowed object is {@link GroupIdentifier }
	 * 
	 */
	public void setGroup(GroupIdentifier value) {
		this.group = value;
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
