package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RightType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RightType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:xog:admin:timesheet}NLS" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{urn:xog:admin:timesheet}InstanceObject"/>
 *         &lt;element ref="{urn:xog:admin:timesheet}OBSAssoc"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="classCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RightType", propOrder = { "nls", "instanceObject", "obsAssoc" })
public class RightType {

	// The element name is set by @XmlElement, so renaming this field does not change the XML it
	// reads and writes. propOrder lists field names, so a rename
	// must be made there too.
	@XmlElement(name = "NLS")
	protected List<NlsType> nls;
	// propOrder writes the NLS items first, then InstanceObject, then OBSAssoc, whatever order the
	// setters were called in.
	@XmlElement(name = "InstanceObject")
	protected InstanceObjectType instanceObject;
	@XmlElement(name = "OBSAssoc")
	protected OBSAssocType obsAssoc;
	// id is marked required but may be null here, and nothing in this class checks it.
	@XmlAttribute(name = "id", required = true)
	protected String id;
	@XmlAttribute(name = "classCode")
	protected String classCode;

	/**
	 * Gets the value of the nls property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the nls property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getNls().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link NlsType }
	 * 
	 * 
	 */
	public List<NlsType> getNls() {
		// Created on first access so callers can add items without a null check. The list is live,
		// and an empty list writes no NLS elements.
		if (nls == null) {
			nls = new ArrayList<NlsType>();
		}
		return this.nls;
	}

	/**
	 * Gets the value of the instanceObject property.
	 * 
	 * @return possible object is {@link InstanceObjectType }
	 * 
	 */
	public InstanceObjectType getInstanceObject() {
		return instanceObject;
	}

	/**
	 * Sets the value of the instanceObject property.
	 * 
	 * @param value
	 *            allowed object is {@link InstanceObjectType }
	 * 
	 */
	public void setInstanceObject(InstanceObjectType value) {
		this.instanceObject = value;
	}

	/**
	 * Gets the value of the obsAssoc property.
	 * 
	 * @return possible object is {@link OBSAssocType }
	 * 
	 */
	public OBSAssocType getOBSAssoc() {
		// Null when the element was absent from the input.
		return obsAssoc;
	}

	/**
	 * Sets the value of the obsAssoc property.
	 * 
	 * @param value
	 *            allowed object is {@link OBSAssocType }
	 * 
	 */
	public void setOBSAssoc(OBSAssocType value) {
		this.obsAssoc = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the classCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClassCode() {
		return classCode;
	}

	/**
	 * Sets the value of the classCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClassCode(String value) {
		this.classCode = value;
	}

}
