package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * Direct type representing a fiscal period.
 * 
 * <p>
 * Java class for PeriodType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PeriodType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="startDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="endDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="entityCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="period" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="periodType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="periodName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="periodYear" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PeriodType")
public class PeriodType {

	/**
	 * dateTime attributes. The setters store the caller's XMLGregorianCalendar by reference, so
	 * later changes to that calendar show up here.
	 */
	@XmlAttribute
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar startDate;
	/**
	 * Nothing checks that endDate falls after startDate, or that either one is present.
	 */
	@XmlAttribute
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar endDate;
	@XmlAttribute
	protected String entityCode;
	/**
	 * period and periodYear map xs:long and stay null when the attribute is absent.
	 */
	@XmlAttribute
	protected Long period;
	/**
	 * Free text with no enumeration behind it, unlike the enum-typed attributes elsewhere in this
	 * package.
	 */
	@XmlAttribute
	protected String periodType;
	@XmlAttribute
	protected String periodName;
	@XmlAttribute
	protected Long periodYear;

	/**
	 * Gets the value of the startDate property.
	 * 
	 */
	public XMLGregorianCalendar getStartDate() {
		return startDate;
	}

	/**
	 * Sets the value of the startDate property.
	 * 
	 */
	public void setStartDate(XMLGregorianCalendar value) {
		this.startDate = value;
	}

	/**
	 * Gets the value of the endDate property.
	 * 
	 */
	public XMLGregorianCalendar getEndDate() {
		return endDate;
	}

	/**
	 * Sets the value of the endDate property.
	 * 
	 */
	public void setEndDate(XMLGregorianCalendar value) {
		this.endDate = value;
	}

	/**
	 * Gets the value of the entityCode property.
	 * 
	 */
	public String getEntityCode() {
		return entityCode;
	}

	/**
	 * Sets the value of the entityCode property.
	 * 
	 */
	public void setEntityCode(String value) {
		this.entityCode = value;
	}

	/**
	 * Gets the value of the period property.
	 * 
	 */
	public Long getPeriod() {
		return period;
	}

	/**
	 * Sets the value of the period property.
	 * 
	 */
	public void setPeriod(Long value) {
		this.period = value;
	}

	/**
	 * Gets the value of the periodType property.
	 * 
	 */
	public String getPeriodType() {
		return periodType;
	}

	/**
	 * Sets the value of the periodType property.
	 * 
	 */
	public void setPeriodType(String value) {
		this.periodType = value;
	}

	/**
	 * Gets the value of the periodName property.
	 * 
	 */
	public String getPeriodName() {
		return periodName;
	}

	/**
	 * Sets the value of the periodName property.
	 * 
	 */
	public void setPeriodName(String value) {
		this.periodName = value;
	}

	/**
	 * Gets the value of the periodYear property.
	 * 
	 */
	public Long getPeriodYear() {
		return periodYear;
	}

	/**
	 * Sets the value of the periodYear property.
	 * 
	 */
	public void setPeriodYear(Long value) {
		this.periodYear = value;
	}

}
