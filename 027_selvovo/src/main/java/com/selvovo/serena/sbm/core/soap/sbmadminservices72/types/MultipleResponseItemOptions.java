package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MultipleResponseItemOptions complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MultipleResponseItemOptions">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:sbmadminservices72}ResponseItemOptions">
 *       &lt;sequence>
 *         &lt;element ref="{urn:sbmadminservices72}multiOption" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultipleResponseItemOptions", propOrder = { "multiOption" })
public class MultipleResponseItemOptions extends ResponseItemOptions {

	// Optional here, unlike in MultipleOptions, where multiOption is required, so a null field
	// leaves it out. It is written after the content of ResponseItemOptions, because extension
	// content follows base content.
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
