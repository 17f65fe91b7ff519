package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="start" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="finish" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="sum" use="required" type="{http://www.w3.org/2001/XMLSchema}float" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Segment")
public class Segment {

	/**
	 * Both dates are required by the schema but nullable here. This class never compares them, so
	 * a finish earlier than start is stored as given.
	 */
	@XmlAttribute(required = true)
	protected XMLGregorianCalendar start;
	@XmlAttribute(required = true)
	protected XMLGregorianCalendar finish;
	/**
	 * As a primitive float, sum reads 0 when never set or absent from input, and it is always
	 * written, so zero and unset look alike. A float keeps about seven digits: setSum(1234567.89f)
	 * holds 1234567.875.
	 */
	@XmlAttribute(required = true)
	protected float sum;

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
	 * Gets the value of the sum property.
	 * 
	 */
	public float getSum() {
		return sum;
	}

	/**
	 * Sets the value of the sum property.
	 * 
	 */
	public void setSum(float value) {
		this.sum = value;
	}

}
