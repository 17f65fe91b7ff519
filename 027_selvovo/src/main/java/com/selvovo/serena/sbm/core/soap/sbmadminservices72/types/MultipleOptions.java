package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MultipleOptions complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MultipleOptions">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:sbmadminservices72}Options">
 *       &lt;sequence>
 *         &lt;element ref="{urn:sbmadminservices72}multiOption"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultipleOptions", propOrder = { "multiOption" })
public class MultipleOptions extends Options {

	// Required by the schema and not nillable, so callers are expected to set it before sending.
	// It is written after the inherited extraOption entries, because extension content follows
	// base content.
	@XmlElement(required = true)
	protected MultipleOption multiOption;

	/**
	 * Gets the value of the multiOption property.
	 * 
	 * @return possible object is {@link MultipleOption }
	 * 
	 */
	public MultipleOption getMultiOption() {
		return multiOption;
	}

	/**
	 * Sets the value of the multiOption property.
	 * 
	 * @param value
	 *            allowed object is {@link MultipleOption }
	 * 
	 */
	public void setMultiOption(MultipleOption value) {
		this.multiOption = value;
	}

}
