package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{urn:xog:core:timesheet:1.0}TimePeriod" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "timePeriod" })
@XmlRootElement(name = "TimePeriods")
public class TimePeriods {

	// A root element holding any number of TimePeriod entries, including none. They are written in
	// list order.
	@XmlElement(name = "TimePeriod")
	protected List<TimePeriod> timePeriod;

	/**
	 * Gets the value of the timePeriod property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the timePeriod property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTimePeriod().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TimePeriod }
	 * 
	 * 
	 */
	public List<TimePeriod> getTimePeriod() {
		// Created on first call, so the getter never returns null. A document with no TimePeriod
		// elements leaves the field null until this runs, and an empty list writes nothing inside
		// the root.
		if (timePeriod == null) {
			timePeriod = new ArrayList<TimePeriod>();
		}
		return this.timePeriod;
	}

}
