package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *         &amp;lt;element name="return" type="{urn:sbmappservices72}GetReportsResult" nillable="true"/&amp;gt;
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
@XmlRootElement(name = "GetReportsResponse")
public class GetReportsResponse implements Serializable {

	// Keep unchanged unless fields change incompatibly, since a mismatch rejects previously
	// serialized instances.
	private static final long serialVersionUID = -7946210449913835927L;
	// Because the element is required and nillable, a null field marshals as a return element with
	// xsi:nil="true" rather than being left out.
	@XmlElement(name = "return", required = true, nillable = true)
	protected GetReportsResult _return;

	/**
	 * Gets the value of the return property.
	 * 
	 * @return possible object is {@link GetReportsResult
	 *         }
	 * 
	 */
	public GetReportsResult getReturn() {
		return _return;
	}

	/**
	 * Sets the value of the return property.
	 * 
	 * @param value
	 *            allowed object is {@link GetReportsResult
	 *            }
	 * 
	 */
	public void setReturn(GetReportsResult value) {
		_return = value;
	}

}
