package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *         &lt;element ref="{}Header"/>
 *         &lt;element ref="{}TimePeriods" minOccurs="0"/>
 *         &lt;element ref="{}XOGOutput" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"header",
		"timePeriods",
		"xogOutput"
})
@XmlRootElement(name = "NikuDataBus")
public class TimeperiodNikuDataBus {

	// required is not checked during unmarshalling unless a schema is set on the unmarshaller, so
	// header can still be null.
	@XmlElement(name = "Header", required = true)
	protected Header header;
	// TimePeriods and XOGOutput are optional, so either may be null after reading a document that
	// omits them.
	@XmlElement(name = "TimePeriods")
	protected TimePeriods timePeriods;
	// Children are marshalled in propOrder order: Header, then TimePeriods, then XOGOutput.
	@XmlElement(name = "XOGOutput")
	protected TimeperiodXOGOutput xogOutput;

	/**
	 * Gets the value of the header property.
	 * 
	 * @return possible object is {@link Header }
	 * 
	 */
	public Header getHeader() {
		return header;
	}

	/**
	 * Sets the value of the header property.
	 * 
	 * @param value
	 *            allowed object is {@link Header }
	 * 
	 */
	public void setHeader(Header value) {
		this.header = value;
	}

	/**
	 * Gets the value of the timePeriods property.
	 * 
	 * @return possible object is {@link TimePeriods }
	 * 
	 */
	public TimePeriods getTimePeriods() {
		return timePeriods;
	}

	/**
	 * Sets the value of the timePeriods property.
	 * 
	 * @param value
	 *            allowed object is {@link TimePeriods }
	 * 
	 */
	public void setTimePeriods(TimePeriods value) {
		this.timePeriods = value;
	}

	/**
	 * Gets the value of the xogOutput property.
	 * 
	 * @return possible object is {@link TimeperiodXOGOutput }
	 * 
	 */
	public TimeperiodXOGOutput getXOGOutput() {
		return xogOutput;
	}

	/**
	 * Sets the value of the xogOutput property.
	 * 
	 * @param value
	 *            allowed object is {@link TimeperiodXOGOutput }
	 * 
	 */
	public void setXOGOutput(TimeperiodXOGOutput value) {
		this.xogOutput = value;
	}

}
