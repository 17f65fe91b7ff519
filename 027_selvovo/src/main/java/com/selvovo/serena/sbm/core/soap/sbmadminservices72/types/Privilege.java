package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Privilege complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Privilege">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:sbmadminservices72}name" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}objectUUID" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}type" minOccurs="0"/>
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
@XmlType(name = "Privilege", propOrder = { "name", "objectUUID", "type", "extendedData" })
public class Privilege {

	// All four elements are optional references. A null field leaves that element out, and a
	// non-null value must be a JAXBElement carrying the matching urn:sbmadminservices72 element
	// name.
	@XmlElementRef(name = "name", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> name;
	// objectUUID is a plain string in Java, and this class enforces no format on it.
	@XmlElementRef(name = "objectUUID", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> objectUUID;
	// type is a plain string as well, and no set of allowed values is checked here.
	@XmlElementRef(name = "type", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> type;
	// propOrder fixes the element order as name, objectUUID, type, extendedData.
	@XmlElementRef(name = "extendedData", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<ExtendedData> extendedData;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getName() {
		// Null means the response had no name element, so callers must check for null before
		// reading the wrapped value.
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setName(JAXBElement<String> value) {
		this.name = value;
	}

	/**
	 * Gets the value of the objectUUID property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getObjectUUID() {
		return objectUUID;
	}

	/**
	 * Sets the value of the objectUUID property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setObjectUUID(JAXBElement<String> value) {
		this.objectUUID = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setType(JAXBElement<String> value) {
		this.type = value;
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
