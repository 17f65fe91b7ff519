package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for OrderBy complex type.
 * 
 * &lt;p&gt;The following schema fragment specifies the expected content
 * contained within this class.
 * 
 * &lt;pre&gt;
 * &amp;lt;complexType name="OrderBy"&amp;gt;
 *   &amp;lt;complexContent&amp;gt;
 *     &amp;lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&amp;gt;
 *       &amp;lt;sequence&amp;gt;
 *         &amp;lt;element name="firstFieldName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&amp;gt;
 *         &amp;lt;element name="secondFieldName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&amp;gt;
 *       &amp;lt;/sequence&amp;gt;
 *     &amp;lt;/restriction&amp;gt;
 *   &amp;lt;/complexContent&amp;gt;
 * &amp;lt;/complexType&amp;gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrderBy", propOrder = { "firstFieldName", "secondFieldName" })
public class OrderBy implements Serializable {

	// Instances serialized before a change to this value will fail to deserialize.
	private static final long serialVersionUID = -7946210449913835927L;
	// Null omits firstFieldName, while a wrapper holding an empty string still writes an empty
	// element. The wrapper must be named firstFieldName in urn:sbmappservices72.
	@XmlElementRef(name = "firstFieldName", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> firstFieldName;
	// Same rules as firstFieldName, and this element is always written second. Null omits it, and
	// the wrapper name must be secondFieldName in urn:sbmappservices72.
	@XmlElementRef(name = "secondFieldName", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> secondFieldName;

	/**
	 * Gets the value of the firstFieldName property.
	 * 
	 * @return possible object is {@link JAXBElement
	 *         &lt;String&gt;}
	 * 
	 */
	public JAXBElement<String> getFirstFieldName() {
		return firstFieldName;
	}

	/**
	 * Sets the value of the firstFieldName property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement
	 *            &lt;String&gt;}
	 * 
	 */
	public void setFirstFieldName(JAXBElement<String> value) {
		this.firstFieldName = value;
	}

	/**
	 * Gets the value of the secondFieldName property.
	 * 
	 * @return possible object is {@link JAXBElement
	 *         &lt;String&gt;}
	 * 
	 */
	public JAXBElement<String> getSecondFieldName() {
		return secondFieldName;
	}

	/**
	 * Sets the value of the secondFieldName property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement
	 *            &lt;String&gt;}
	 * 
	 */
	public void setSecondFieldName(JAXBElement<String> value) {
		this.secondFieldName = value;
	}

}
