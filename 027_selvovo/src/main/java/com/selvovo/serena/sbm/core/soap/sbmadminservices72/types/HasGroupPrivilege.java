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
 *         &lt;element name="privilegeName" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element ref="{urn:sbmadminservices72}objectId" minOccurs="0"/>
 *         &lt;element name="group" type="{urn:sbmadminservices72}GroupIdentifier" nillable="true"/>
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
@XmlType(name = "", propOrder = { "auth", "privilegeName", "objectId", "group", "options" })
@XmlRootElement(name = "HasGroupPrivilege")
public class HasGroupPrivilege {

	// Optional in the schema, so a null auth is simply left out of the request.
	@XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<Auth> auth;
	// Required and nillable, so a null privilegeName is still written, as an element marked
	// xsi:nil, rather than dropped. Unlike in HasUserPrivilege, it is a plain String here, not a
	// JAXBElement.
	@XmlElement(required = true, nillable = true)
	protected String privilegeName;
	// Optional reference element, so a null objectId is omitted. A value needs a JAXBElement
	// carrying the urn:sbmadminservices72 objectId name.
	@XmlElementRef(name = "objectId", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> objectId;
	// Follows the same rule as privilegeName: the group element is always present, and it is nil
	// when this field is null. GroupIdentifier extends Identifier and adds no fields of its own.
	@XmlElement(required = true, nillable = true)
	protected GroupIdentifier group;
	// The declared type is Options. Subclasses listed in the XmlSeeAlso of Options, such as
	// MultipleOptions, may be passed, and the XML tells them apart by xsi:type. A null field omits
	// options.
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
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPrivilegeName() {
		return privilegeName;
	}

	/**
	 * Sets the value of the privilegeName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPrivilegeName(String value) {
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
