package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for PeriodType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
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
	 * Field access binds these fields directly. Every attribute is optional, so each field stays
	 * null when its attribute is missing, and a null field is not written. The two dates are
	 * marked for writing in xs:dateTime form.
	 */
	@XmlAttribute(name = "startDate")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar startDate;
	/**
	 * No order between startDate and endDate is checked here, and either may be set without the
	 * other.
	 */
	@XmlAttribute(name = "endDate")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar endDate;
	@XmlAttribute(name = "entityCode")
	protected String entityCode;
	/**
	 * period and periodYear are Long, so an absent attribute gives null, and unboxing without a
	 * check throws NullPointerException.
	 */
	@XmlAttribute(name = "period")
	protected Long period;
	/**
	 * This is a plain string rather than an enum, so any text is accepted and written unchanged.
	 */
	@XmlAttribute(name = "periodType")
	protected String periodType;
	@XmlAttribute(name = "periodName")
	protected String periodName;
	@XmlAttribute(name = "periodYear")
	protected Long periodYear;

	/**
	 * Gets the value of the startDate property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getStartDate() {
		// Returns the stored calendar itself, not a copy. XMLGregorianCalendar is mutable, so
		// changing the returned object changes this period too.
		return startDate;
	}

	/**
	 * Sets the value of the startDate property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setStartDate(XMLGregorianCalendar value) {
		// Stores the caller's object as it is, so later changes the caller makes to it show up
		// here.
		this.startDate = value;
	}

	/**
	 * Gets the value of the endDate property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getEndDate() {
		return endDate;
	}

	/**
	 * Sets the value of the endDate property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setEndDate(XMLGregorianCalendar value) {
		this.endDate = value;
	}

	/**
	 * Gets the value of the entityCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEntityCode() {
		return entityCode;
	}

	/**
	 * Sets the value of the entityCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEntityCode(String value) {
		this.entityCode = value;
	}

	/**
	 * Gets the value of the period property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getPeriod() {
		return period;
	}

	/**
	 * Sets the value of the period property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setPeriod(Long value) {
		this.period = value;
	}

	/**
	 * Gets the value of the periodType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPeriodType() {
		return periodType;
	}

	/**
	 * Sets the value of the periodType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPeriodType(String value) {
		this.periodType = value;
	}

	/**
	 * Gets the value of the periodName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPeriodName() {
		return periodName;
	}

	/**
	 * Sets the value of the periodName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPeriodName(String value) {
		this.periodName = value;
	}

	/**
	 * Gets the value of the periodYear property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getPeriodYear() {
		return periodYear;
	}

	/**
	 * Sets the value of the periodYear property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setPeriodYear(Long value) {
		this.periodYear = value;
	}

}
