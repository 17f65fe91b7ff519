package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *                 This type specifies the attributes of a skill associations with a resource.
 * 			
 * 
 * <p>Java class for SkillAssocsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SkillAssocsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SkillAssoc" type="{}SkillAssocType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="isComplete" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="complete" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SkillAssocsType", propOrder = { "skillAssoc" })
public class SkillAssocsType {

	// The name is given explicitly because the element "SkillAssoc" differs in case from the
	// field.
	@XmlElement(name = "SkillAssoc")
	protected List<SkillAssocType> skillAssoc;
	// isComplete and complete are two separate attributes with separate fields. Setting one never
	// changes the other, and each is written whenever it is non-null.
	@XmlAttribute
	protected Boolean isComplete;
	@XmlAttribute
	protected Boolean complete;

	/**
	 * Gets the value of the skillAssoc property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the skillAssoc property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSkillAssoc().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link SkillAssocType }
	 * 
	 * 
	 */
	public List<SkillAssocType> getSkillAssoc() {
		// Created on first use, so callers never see null. Adding to the returned list changes
		// what is marshalled.
		if (skillAssoc == null) {
			skillAssoc = new ArrayList<SkillAssocType>();
		}
		return this.skillAssoc;
	}

	/**
	 * Gets the value of the isComplete property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isIsComplete() {
		// Null maps to false, as in isComplete(). The name doubles "is" because the property
		// itself is called isComplete.
		if (isComplete == null) {
			return false;
		}
		else {
			return isComplete;
		}
	}

	/**
	 * Sets the value of the isComplete property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsComplete(Boolean value) {
		this.isComplete = value;
	}

	/**
	 * Gets the value of the complete property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isComplete() {
		// This reads only the complete attribute. A true isComplete has no effect on what this
		// returns.
		if (complete == null) {
			return false;
		}
		else {
			return complete;
		}
	}

	/**
	 * Sets the value of the complete property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setComplete(Boolean value) {
		this.complete = value;
	}

}
