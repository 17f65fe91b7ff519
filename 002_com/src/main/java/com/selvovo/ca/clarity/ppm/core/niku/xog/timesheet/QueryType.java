package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Information required for querying objects
 * 
 * <p>
 * Java class for QueryType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="QueryType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{urn:xog:admin:timesheet}Filter"/>
 *         &lt;element ref="{urn:xog:admin:timesheet}FilterByCustomInfo"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryType", propOrder = { "filterOrFilterByCustomInfo" })
public class QueryType {

	// Filter and FilterByCustomInfo share one list, so their document order is kept when the two
	// are mixed. The element name written for each item is chosen by its runtime class, and only
	// the two listed types have a mapping.
	@XmlElements({ @XmlElement(name = "Filter", type = BaseFilterType.class),
			@XmlElement(name = "FilterByCustomInfo", type = FilterByCustomInfoType.class) })
	protected List<Object> filterOrFilterByCustomInfo;

	/**
	 * Gets the value of the filterOrFilterByCustomInfo property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the filterOrFilterByCustomInfo property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFilterOrFilterByCustomInfo().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link BaseFilterType } {@link FilterByCustomInfoType }
	 * 
	 * 
	 */
	public List<Object> getFilterOrFilterByCustomInfo() {
		// Created on first access, so the getter never returns null. An empty list writes no
		// elements.
		if (filterOrFilterByCustomInfo == null) {
			filterOrFilterByCustomInfo = new ArrayList<Object>();
		}
		return this.filterOrFilterByCustomInfo;
	}

}
