package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SolutionData complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolutionData", propOrder = { "solution", "type", "prefix", "description", "processAppUUID",
		"extendedData" })
public class SolutionData implements Serializable {

	// Keep this value fixed so earlier serialized instances still deserialize.
	private final static long serialVersionUID = -7946210449913835927L;
	// Three states are possible here: null means the element is absent, a JAXBElement flagged nil
	// means it is present but nil, and otherwise it holds a value. The namespace must equal the
	// one declared for the package.
	@XmlElementRef(name = "solution", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<SolutionIdentifier> solution;
	// Required in the schema, but the setter accepts null and nothing in this class enforces it.
	@XmlElement(required = true)
	protected SolutionType type;
	@XmlElementRef(name = "prefix", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> prefix;
	@XmlElementRef(name = "description", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> description;
	// Not wrapped, so each entry becomes a separate processAppUUID element. These elements keep
	// list order and sit between description and extendedData as propOrder dictates. Reordering
	// propOrder changes the XML sequence.
	protected List<String> processAppUUID;
	@XmlElementRef(name = "extendedData", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<ExtendedData> extendedData;

	/**
	 * Gets the value of the solution property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link SolutionIdentifier }{@code >}
	 * 
	 */
	public JAXBElement<SolutionIdentifier> getSolution() {
		return solution;
	}

	/**
	 * Sets the value of the solution property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link SolutionIdentifier }{@code >}
	 * 
	 */
	public void setSolution(JAXBElement<SolutionIdentifier> value) {
		this.solution = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link SolutionType }
	 * 
	 */
	public SolutionType getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link SolutionType }
	 * 
	 */
	public void setType(SolutionType value) {
		this.type = value;
	}

	/**
	 * Gets the value of the prefix property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getPrefix() {
		return prefix;
	}

	/**
	 * Sets the value of the prefix property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setPrefix(JAXBElement<String> value) {
		this.prefix = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setDescription(JAXBElement<String> value) {
		this.description = value;
	}

	/**
	 * Gets the value of the processAppUUID property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the processAppUUID property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProcessAppUUID().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getProcessAppUUID() {
		// Created on first call, so the returned list is never null. Changes to it go straight
		// into this object.
		if (processAppUUID == null) {
			processAppUUID = new ArrayList<String>();
		}
		return this.processAppUUID;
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
