package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Defines the location of the code and object properties files.
 * 
 * 
 *          <p>
 *          Java class for CustomObjectInstanceQueryType complex type.
 * 
 *          <p>
 *          The following schema fragment specifies the expected content
 *          contained within this class.
 * 
 *          <pre>
 * &lt;complexType name="CustomObjectInstanceQueryType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice maxOccurs="unbounded">
 *           &lt;element name="Filter" type="{http://niku.com/xog}CustomObjectInstanceFilterType"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomObjectInstanceQueryType", propOrder = { "filter" })
public class CustomObjectInstanceQueryType {

	// Each list entry becomes one Filter element, written in list order.
	@XmlElement(name = "Filter")
	protected List<CustomObjectInstanceFilterType> filter;

	// Returns the live list, created on first call, so it is never null. Filters are added through
	// it because there is no setter.
	public List<CustomObjectInstanceFilterType> getFilter() {
		if (filter == null) {
			filter = new ArrayList<CustomObjectInstanceFilterType>();
		}
		return filter;
	}
}
