package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for anonymous complex type.
 * 
 * &lt;p&gt;The following schema fragment specifies the expected content
 * contained within this class.
 * 
 * &lt;pre&gt;
 * &amp;lt;complexType&amp;gt;
 *   &amp;lt;complexContent&amp;gt;
 *     &amp;lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&amp;gt;
 *       &amp;lt;sequence&amp;gt;
 *         &amp;lt;element name="return" type="{urn:sbmappservices72}TTItemHolder" minOccurs="0"/&amp;gt;
 *       &amp;lt;/sequence&amp;gt;
 *     &amp;lt;/restriction&amp;gt;
 *   &amp;lt;/complexContent&amp;gt;
 * &amp;lt;/complexType&amp;gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "_return" })
@XmlRootElement(name = "GetItemResponse")
public class GetItemResponse implements Serializable {

	// Changing this value makes instances serialized before the change fail to deserialize with
	// InvalidClassException.
	private static final long serialVersionUID = -7946210449913835927L;
	// A null field leaves the return element out of the message. The wrapper carries its own
	// element name, which must be return in urn:sbmappservices72 to match this reference.
	@XmlElementRef(name = "return", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<TTItemHolder> _return;

	/**
	 * Gets the value of the return property.
	 * 
	 * @return possible object is {@link JAXBElement
	 *         &lt;TTItemHolder&gt;}
	 * 
	 */
	public JAXBElement<TTItemHolder> getReturn() {
		return _return;
	}

	/**
	 * Sets the value of the return property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement
	 *            &lt;TTItemHolder&gt;}
	 * 
	 */
	public void setReturn(JAXBElement<TTItemHolder> value) {
		_return = value;
	}

}
