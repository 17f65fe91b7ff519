package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for DocumentBaseType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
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
@XmlSeeAlso( { DocumentTypeXOG.class, DocumentType.class })
public class DocumentBaseType {

    // Base for DocumentType and DocumentTypeXOG. @XmlSeeAlso makes both known to any JAXB context
    // built from this class. Only name is required, and every other attribute stays null when
    // absent.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "versioningEnabled")
    protected Boolean versioningEnabled;
    @XmlAttribute(name = "numCheckoutDays")
    protected Integer numCheckoutDays;
    @XmlAttribute(name = "hasAllParticipants")
    protected Boolean hasAllParticipants;
    @XmlAttribute(name = "allowNonParticipants")
    protected Boolean allowNonParticipants;
    @XmlAttribute(name = "language")
    protected String language;
    // Typed as xs:dateTime, so both date and time are written, unlike the date-only attributes
    // elsewhere.
    @XmlAttribute(name = "fileCreatedDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar fileCreatedDate;
    @XmlAttribute(name = "status")
    protected String status;
    @XmlAttribute(name = "owner")
    protected String owner;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the versioningEnabled property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isVersioningEnabled() {
        // An absent attribute reads as true, not false. Setting null therefore makes the getter
        // report true again.
        if (versioningEnabled == null) {
            return true;
        } else {
            return versioningEnabled;
        }
    }

    /**
     * Sets the value of the versioningEnabled property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setVersioningEnabled(Boolean value) {
        this.versioningEnabled = value;
    }

    /**
     * Gets the value of the numCheckoutDays property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public int getNumCheckoutDays() {
        // An absent attribute reads as 1. Setting null restores that default in the getter but
        // drops the attribute from output.
        if (numCheckoutDays == null) {
            return 1;
        } else {
            return numCheckoutDays;
        }
    }

    /**
     * Sets the value of the numCheckoutDays property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setNumCheckoutDays(Integer value) {
        this.numCheckoutDays = value;
    }

    /**
     * Gets the value of the hasAllParticipants property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isHasAllParticipants() {
        // An absent attribute reads as true, like versioningEnabled.
        if (hasAllParticipants == null) {
            return true;
        } else {
            return hasAllParticipants;
        }
    }

    /**
     * Sets the value of the hasAllParticipants property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setHasAllParticipants(Boolean value) {
        this.hasAllParticipants = value;
    }

    /**
     * Gets the value of the allowNonParticipants property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isAllowNonParticipants() {
        // No default here: this returns null when the attribute is absent. Unboxing it then throws
        // NullPointerException.
        return allowNonParticipants;
    }

    /**
     * Sets the value of the allowNonParticipants property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setAllowNonParticipants(Boolean value) {
        this.allowNonParticipants = value;
    }

    /**
     * Gets the value of the language property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Sets the value of the language property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLanguage(String value) {
        this.language = value;
    }

    /**
     * Gets the value of the fileCreatedDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getFileCreatedDate() {
        return fileCreatedDate;
    }

    /**
     * Sets the value of the fileCreatedDate property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setFileCreatedDate(XMLGregorianCalendar value) {
        this.fileCreatedDate = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Gets the value of the owner property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the value of the owner property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOwner(String value) {
        this.owner = value;
    }

}
