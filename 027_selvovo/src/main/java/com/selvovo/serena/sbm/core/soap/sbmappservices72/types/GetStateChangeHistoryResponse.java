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
 *         &amp;lt;element name="return" type="{urn:sbmappservices72}GetStateChangeHistoryResult" minOccurs="0"/&amp;gt;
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
@XmlRootElement(name = "GetStateChangeHistoryResponse")
public class GetStateChangeHistoryResponse implements Serializable {

	// Serialized instances only deserialize while this value matches the one they were written
	// with.
	private static final long serialVersionUID = -7946210449913835927L;
	// Null leaves out the optional return element. A non-null wrapper must carry the name return
	// in urn:sbmappservices72 to match this reference.
	@XmlElementRef(name = "return", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<GetStateChangeHistoryResult> _return;

	/**
	 * Gets the value of the return property.
	 * 
	 * @return possible object is {@link JAXBElement
	 *         &lt;GetStateChangeHistoryResult&gt;}
	 * 
	 */
	public JAXBElement<GetStateChangeHistoryResult> getReturn() {
		return _return;
	}

	/**
	 * Sets the value of the return property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement
	 *            &lt;GetStateChangeHistoryResult&gt;}
	 * 
	 */
	public void setReturn(JAXBElement<GetStateChangeHistoryResult> value) {
		_return = value;
	}

}
