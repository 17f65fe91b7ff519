package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for tsvSegment complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="tsvSegment">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="start" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="finish" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="rate" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="isDefaultSegment" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tsvSegment")
public class TsvSegment {

	/**
	 * start and finish are required by the schema, but they are not checked on unmarshalling
	 * without a schema. Nothing here enforces start before finish.
	 */
	@XmlAttribute(name = "start", required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar start;
	@XmlAttribute(name = "finish", required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar finish;
	/**
	 * value and rate are optional Floats, so absent attributes give null, not 0.
	 */
	@XmlAttribute(name = "value")
	protected Float value;
	@XmlAttribute(name = "rate")
	protected Float rate;
	/**
	 * Because the XML attribute is named isDefaultSegment, the getter is isIsDefaultSegment. It
	 * returns Boolean and may be null.
	 */
	@XmlAttribute(name = "isDefaultSegment")
	protected Boolean isDefaultSegment;

	/**
	 * Gets the value of the start property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getStart() {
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
		// The calendar is stored by reference. Later changes to the passed object show up in this
		// segment.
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
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setValue(Float value) {
		this.value = value;
	}

	/**
	 * Gets the value of the rate property.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getRate() {
		return rate;
	}

	/**
	 * Sets the value of the rate property.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setRate(Float value) {
		this.rate = value;
	}

	/**
	 * Gets the value of the isDefaultSegment property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isIsDefaultSegment() {
		return isDefaultSegment;
	}

	/**
	 * Sets the value of the isDefaultSegment property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsDefaultSegment(Boolean value) {
		this.isDefaultSegment = value;
	}

}
