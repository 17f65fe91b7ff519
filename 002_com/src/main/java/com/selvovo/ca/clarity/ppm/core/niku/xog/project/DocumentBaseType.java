package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The DocumentBase is the part of the document object that contains all common
 * fields between the DocumentType and the Document in a XOG Object Block.
 * 
 * <p>
 * Java class for DocumentBaseType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DocumentBaseType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="versioningEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="numCheckoutDays" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="hasAllParticipants" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="allowNonParticipants" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="language" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="fileCreatedDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="status" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="owner" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentBaseType")
@XmlSeeAlso({ DocumentTypeXOG.class, DocumentType.class })
public class DocumentBaseType {

	// These are the attributes shared by DocumentType and DocumentTypeXOG. @XmlSeeAlso registers
	// both subclasses, so a context built for this class can bind them too.
	@XmlAttribute(required = true)
	protected String name;
	@XmlAttribute
	protected String description;
	// The boxed Boolean and Integer fields keep "absent" as null. Several getters then substitute
	// defaults without writing them back, so absent attributes stay absent on output.
	@XmlAttribute
	protected Boolean versioningEnabled;
	@XmlAttribute
	protected Integer numCheckoutDays;
	@XmlAttribute
	protected Boolean hasAllParticipants;
	@XmlAttribute
	protected Boolean allowNonParticipants;
	@XmlAttribute
	protected String language;
	// @XmlSchemaType makes the calendar serialize in xsd:dateTime lexical form.
	@XmlAttribute
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar fileCreatedDate;
	@XmlAttribute
	protected String status;
	@XmlAttribute
	protected String owner;

	/**
	 * Gets the value of the name property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the versioningEnabled property.
	 * 
	 */
	public boolean isVersioningEnabled() {
		// An absent value reads as true. Passing null to the setter brings back that default.
		if (versioningEnabled == null) {
			return true;
		} else {
			return versioningEnabled;
		}
	}

	/**
	 * Sets the value of the versioningEnabled property.
	 * 
	 */
	public void setVersioningEnabled(Boolean value) {
		this.versioningEnabled = value;
	}

	/**
	 * Gets the value of the numCheckoutDays property.
	 * 
	 * possible object is {@link Integer }
	 * 
	 */
	public int getNumCheckoutDays() {
		// An absent value reads as 1, so with numCheckoutDays unset, getNumCheckoutDays() returns
		// 1. Setting null restores that default.
		if (numCheckoutDays == null) {
			return 1;
		} else {
			return numCheckoutDays;
		}
	}

	/**
	 * Sets the value of the numCheckoutDays property.
	 * 
	 * allowed object is {@link Integer }
	 * 
	 */
	public void setNumCheckoutDays(Integer value) {
		this.numCheckoutDays = value;
	}

	/**
	 * Gets the value of the hasAllParticipants property.
	 * 
	 */
	public boolean isHasAllParticipants() {
		// An absent value reads as true, as with versioningEnabled.
		if (hasAllParticipants == null) {
			return true;
		} else {
			return hasAllParticipants;
		}
	}

	/**
	 * Sets the value of the hasAllParticipants property.
	 * 
	 */
	public void setHasAllParticipants(Boolean value) {
		this.hasAllParticipants = value;
	}

	/**
	 * Gets the value of the allowNonParticipants property.
	 * 
	 * possible object is {@link Boolean }
	 * 
	 */
	public Boolean isAllowNonParticipants() {
		// No default applies here, unlike hasAllParticipants. This returns null when the attribute
		// is absent, so direct unboxing can throw NullPointerException.
		return allowNonParticipants;
	}

	/**
	 * Sets the value of the allowNonParticipants property.
	 * 
	 * allowed object is {@link Boolean }
	 * 
	 */
	public void setAllowNonParticipants(Boolean value) {
		this.allowNonParticipants = value;
	}

	/**
	 * Gets the value of the language property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Sets the value of the language property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setLanguage(String value) {
		this.language = value;
	}

	/**
	 * Gets the value of the fileCreatedDate property.
	 * 
	 * possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getFileCreatedDate() {
		return fileCreatedDate;
	}

	/**
	 * Sets the value of the fileCreatedDate property.
	 * 
	 * allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setFileCreatedDate(XMLGregorianCalendar value) {
		this.fileCreatedDate = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setStatus(String value) {
		this.status = value;
	}

	/**
	 * Gets the value of the owner property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Sets the value of the owner property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setOwner(String value) {
		this.owner = value;
	}

}
