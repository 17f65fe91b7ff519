package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DocumentVersionType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DocumentVersionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="versionNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="checkInComment" type="{http://www.w3.org/2001/XMLSchema}string" />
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
@XmlType(name = "DocumentVersionType")
@XmlSeeAlso( { DocumentType.Version.class })
public class DocumentVersionType {

    // A primitive long, so an unset id is written as 0 rather than left out.
    @XmlAttribute(name = "id", required = true)
    protected long id;
    // The schema allows only values of 0 or more. The setter does not check the sign, and a null
    // value leaves this required attribute out of the output.
    @XmlAttribute(name = "versionNumber", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger versionNumber;
    // Optional, like status and owner below. Each is omitted from output while null.
    @XmlAttribute(name = "checkInComment")
    protected String checkInComment;
    @XmlAttribute(name = "status")
    protected String status;
    @XmlAttribute(name = "owner")
    protected String owner;

    /**
     * Gets the value of the id property.
     * 
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(long value) {
        this.id = value;
    }

    /**
     * Gets the value of the versionNumber property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getVersionNumber() {
        return versionNumber;
    }

    /**
     * Sets the value of the versionNumber property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setVersionNumber(BigInteger value) {
        // Performs no range check. A negative BigInteger is stored and written as given.
        this.versionNumber = value;
    }

    /**
     * Gets the value of the checkInComment property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCheckInComment() {
        return checkInComment;
    }

    /**
     * Sets the value of the checkInComment property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCheckInComment(String value) {
        this.checkInComment = value;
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
