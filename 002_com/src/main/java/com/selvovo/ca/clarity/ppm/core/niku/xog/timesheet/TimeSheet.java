package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:xog:core:timesheet:1.0}TimeSheet"/>
 *         &lt;element ref="{urn:xog:core:timesheet:1.0}TimeSheetEntries"/>
 *         &lt;element ref="{urn:xog:core:timesheet:1.0}Notes"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ID" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="resourceID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="action" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="status" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="submittedBy" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="approvedBy" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="adjustedTimeSheetID" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="lastModified" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="created" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "timeSheet", "timeSheetEntries", "notes" })
@XmlRootElement(name = "TimeSheet")
public class TimeSheet {

	// The nested TimeSheet element is bound to this same class, so sheets can nest. The nesting
	// must end: a sheet that holds itself or one of its ancestors cannot be written as a finite
	// document.
	@XmlElement(name = "TimeSheet")
	protected TimeSheet timeSheet;
	// propOrder writes the nested TimeSheet, then TimeSheetEntries, then Notes, whatever order the
	// setters ran in. Each is a single object, and null leaves that element out.
	@XmlElement(name = "TimeSheetEntries")
	protected TimeSheetEntries timeSheetEntries;
	@XmlElement(name = "Notes")
	protected Notes notes;
	// ID, resourceID, version and status are required by the schema, but each setter accepts null
	// and nothing in this class checks them. xs:integer has no fixed size, hence BigInteger;
	// compare these values with equals or compareTo, not with ==, which compares references.
	@XmlAttribute(name = "ID", required = true)
	protected BigInteger id;
	@XmlAttribute(name = "resourceID", required = true)
	protected String resourceID;
	// version is stored and written as given; nothing here increments it.
	@XmlAttribute(name = "version", required = true)
	protected BigInteger version;
	// action is free text rather than an enum, so any string is written unchanged.
	@XmlAttribute(name = "action")
	protected String action;
	// status is a bare number, and this class places no limit on which codes it may take.
	@XmlAttribute(name = "status", required = true)
	protected BigInteger status;
	// submittedBy and approvedBy are optional strings that are null when absent.
	@XmlAttribute(name = "submittedBy")
	protected String submittedBy;
	@XmlAttribute(name = "approvedBy")
	protected String approvedBy;
	// Optional and null when absent. It is only a number and is not tied to any TimeSheet object
	// here.
	@XmlAttribute(name = "adjustedTimeSheetID")
	protected BigInteger adjustedTimeSheetID;
	// Written in xs:dateTime form. The getter returns the stored mutable calendar, not a copy.
	@XmlAttribute(name = "lastModified")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar lastModified;
	// A Boolean rather than a boolean, so absence is null.
	@XmlAttribute(name = "created")
	protected Boolean created;

	/**
	 * Gets the value of the timeSheet property.
	 * 
	 * @return possible object is {@link TimeSheet }
	 * 
	 */
	public TimeSheet getTimeSheet() {
		return timeSheet;
	}

	/**
	 * Sets the value of the timeSheet property.
	 * 
	 * @param value
	 *            allowed object is {@link TimeSheet }
	 * 
	 */
	public void setTimeSheet(TimeSheet value) {
		this.timeSheet = value;
	}

	/**
	 * Gets the value of the timeSheetEntries property.
	 * 
	 * @return possible object is {@link TimeSheetEntries }
	 * 
	 */
	public TimeSheetEntries getTimeSheetEntries() {
		return timeSheetEntries;
	}

	/**
	 * Sets the value of the timeSheetEntries property.
	 * 
	 * @param value
	 *            allowed object is {@link TimeSheetEntries }
	 * 
	 */
	public void setTimeSheetEntries(TimeSheetEntries value) {
		this.timeSheetEntries = value;
	}

	/**
	 * Gets the value of the notes property.
	 * 
	 * @return possible object is {@link Notes }
	 * 
	 */
	public Notes getNotes() {
		return notes;
	}

	/**
	 * Sets the value of the notes property.
	 * 
	 * @param value
	 *            allowed object is {@link Notes }
	 * 
	 */
	public void setNotes(Notes value) {
		this.notes = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getID() {
		// The accessor is getID while the field is id; with field access, accessor names do not
		// affect the XML.
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setID(BigInteger value) {
		this.id = value;
	}

	/**
	 * Gets the value of the resourceID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getResourceID() {
		return resourceID;
	}

	/**
	 * Sets the value of the resourceID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setResourceID(String value) {
		this.resourceID = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setVersion(BigInteger value) {
		this.version = value;
	}

	/**
	 * Gets the value of the action property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Sets the value of the action property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAction(String value) {
		this.action = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setStatus(BigInteger value) {
		this.status = value;
	}

	/**
	 * Gets the value of the submittedBy property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSubmittedBy() {
		return submittedBy;
	}

	/**
	 * Sets the value of the submittedBy property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSubmittedBy(String value) {
		this.submittedBy = value;
	}

	/**
	 * Gets the value of the approvedBy property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getApprovedBy() {
		return approvedBy;
	}

	/**
	 * Sets the value of the approvedBy property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setApprovedBy(String value) {
		this.approvedBy = value;
	}

	/**
	 * Gets the value of the adjustedTimeSheetID property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getAdjustedTimeSheetID() {
		return adjustedTimeSheetID;
	}

	/**
	 * Sets the value of the adjustedTimeSheetID property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setAdjustedTimeSheetID(BigInteger value) {
		this.adjustedTimeSheetID = value;
	}

	/**
	 * Gets the value of the lastModified property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getLastModified() {
		return lastModified;
	}

	/**
	 * Sets the value of the lastModified property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setLastModified(XMLGregorianCalendar value) {
		this.lastModified = value;
	}

	/**
	 * Gets the value of the created property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isCreated() {
		// Returns null when the attribute was absent, so unboxing it directly in a condition
		// throws NullPointerException.
		return created;
	}

	/**
	 * Sets the value of the created property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setCreated(Boolean value) {
		this.created = value;
	}

}
