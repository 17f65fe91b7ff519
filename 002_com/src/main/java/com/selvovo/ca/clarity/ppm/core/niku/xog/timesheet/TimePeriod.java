package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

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
 *         &lt;element ref="{urn:xog:core:timesheet:1.0}TimeSheets"/>
 *       &lt;/sequence>
 *       &lt;attribute name="start" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="finish" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="openForTimeEntry" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "timeSheets" })
@XmlRootElement(name = "TimePeriod")
public class TimePeriod {

	// This type is a root element, so it can be written or read on its own as well as inside
	// TimePeriods.
	@XmlElement(name = "TimeSheets")
	protected TimeSheets timeSheets;
	// start and finish are required by the schema but may be null here. Nothing checks that finish
	// is not before start.
	@XmlAttribute(name = "start", required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar start;
	@XmlAttribute(name = "finish", required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar finish;
	// Unlike the is-getters on RightsType, this one returns the Boolean as stored, so an absent
	// attribute gives null, not false.
	@XmlAttribute(name = "openForTimeEntry")
	protected Boolean openForTimeEntry;

	/**
	 * Gets the value of the timeSheets property.
	 * 
	 * @return possible object is {@link TimeSheets }
	 * 
	 */
	public TimeSheets getTimeSheets() {
		return timeSheets;
	}

	/**
	 * Sets the value of the timeSheets property.
	 * 
	 * @param value
	 *            allowed object is {@link TimeSheets }
	 * 
	 */
	public void setTimeSheets(TimeSheets value) {
		this.timeSheets = value;
	}

	/**
	 * Gets the value of the start property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getStart() {
		// Returns the stored mutable calendar, not a copy.
		return start;
	}

	/**
	 * Sets the value of the start property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setStart(XMLGregorianCalendar value) {
		this.start = value;
	}

	/**
	 * Gets the value of the finish property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getFinish() {
		return finish;
	}

	/**
	 * Sets the value of the finish property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setFinish(XMLGregorianCalendar value) {
		this.finish = value;
	}

	/**
	 * Gets the value of the openForTimeEntry property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isOpenForTimeEntry() {
		// Unboxing this in a condition throws NullPointerException when the attribute was absent.
		// Boolean.TRUE.equals treats null as false.
		return openForTimeEntry;
	}

	/**
	 * Sets the value of the openForTimeEntry property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setOpenForTimeEntry(Boolean value) {
		this.openForTimeEntry = value;
	}

}
