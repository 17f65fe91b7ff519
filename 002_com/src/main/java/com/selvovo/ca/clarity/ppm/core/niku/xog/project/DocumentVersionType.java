package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * The DocumentVersion is the part of the document object that contains all
 * version fields between the DocumentType and the Document in a XOG Object
 * Block.
 * 
 * <p>
 * Java class for DocumentVersionType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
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
@XmlSeeAlso({ DocumentType.Version.class })
public class DocumentVersionType {

	// @XmlSeeAlso lets a context built for this class also bind DocumentType.Version. id is a
	// primitive long, so an unset or missing id is 0 and is always written.
	@XmlAttribute(required = true)
	protected long id;
	// BigInteger matches the unbounded range of nonNegativeInteger. The setter does not reject
	// negative values or null, and a null versionNumber is omitted despite being required.
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger versionNumber;
	@XmlAttribute
	protected String checkInComment;
	@XmlAttribute
	protected String status;
	@XmlAttribute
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
	 * possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getVersionNumber() {
		// null when the attribute was absent or never set; no default is supplied.
		return versionNumber;
	}

	/**
	 * Sets the value of the versionNumber property.
	 * 
	 * allowed object is {@link BigInteger }
	 * 
	 */
	public void setVersionNumber(BigInteger value) {
		this.versionNumber = value;
	}

	/**
	 * Gets the value of the checkInComment property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getCheckInComment() {
		return checkInComment;
	}

	/**
	 * Sets the value of the checkInComment property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setCheckInComment(String value) {
		this.checkInComment = value;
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
