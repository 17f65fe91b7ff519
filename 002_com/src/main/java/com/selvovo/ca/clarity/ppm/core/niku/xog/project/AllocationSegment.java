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
 *       &lt;attribute name="start" use="required" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="finish" use="required" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="percentage" use="required" type="{http://www.w3.org/2001/XMLSchema}float" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AllocationSegment")
public class AllocationSegment {

	/**
	 * The schema requires all three attributes, but nothing here checks that, so start and finish
	 * can still be null after reading a document that lacks them.
	 */
	@XmlAttribute(required = true)
	protected XMLGregorianCalendar start;
	@XmlAttribute(required = true)
	protected XMLGregorianCalendar finish;
	/**
	 * Because this is a primitive float, a missing attribute reads as 0 and the attribute is
	 * always written. A real 0 cannot be told apart from an absent value.
	 */
	@XmlAttribute(required = true)
	protected float percentage;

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
	 * Gets the value of the percentage property.
	 * 
	 */
	public float getPercentage() {
		return percentage;
	}

	/**
	 * Sets the value of the percentage property.
	 * 
	 */
	public void setPercentage(float value) {
		this.percentage = value;
	}

}
