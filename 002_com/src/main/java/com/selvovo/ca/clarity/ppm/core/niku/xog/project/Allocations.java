package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.niku.com/xog}Allocation" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "allocation" })
@XmlRootElement(name = "Allocations")
public class Allocations {

	// Each list item is written as its own Allocation element. A null list and an empty list both
	// produce no Allocation elements.
	@XmlElement(name = "Allocation")
	protected List<AllocationType> allocation;

	/**
	 * Gets the value of the allocation property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the allocation property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAllocation().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AllocationType }
	 * 
	 * 
	 */
	public List<AllocationType> getAllocation() {
		// The list is created on first access, so callers never get null and can add to it
		// directly. The returned list is the field itself, and its contents are what gets
		// marshalled. There is no setter; replace the contents through clear and addAll.
		if (allocation == null) {
			allocation = new ArrayList<AllocationType>();
		}
		return this.allocation;
	}

}
