package com.selvovo.serena.sbm.core.soap.serenadiagnostics;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SerenaDiagnostics complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="SerenaDiagnostics">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="XId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SerenaDiagnostics", propOrder = { "xId" })
public class SerenaDiagnostics implements Serializable {
	// Keep this value fixed so previously serialized instances still deserialize.
	private static final long serialVersionUID = -7946210449913835927L;

	// Field access would otherwise name the element xId, but the schema expects XId. The propOrder
	// still refers to the Java field name.
	@XmlElement(name = "XId")
	protected String xId;

	/**
	 * Gets the value of the xId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getXId() {
		// Null when the optional XId element was absent.
		return xId;
	}

	/**
	 * Sets the value of the xId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setXId(String value) {
		this.xId = value;
	}

}
