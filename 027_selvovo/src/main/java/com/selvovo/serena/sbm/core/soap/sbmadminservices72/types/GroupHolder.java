package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GroupHolder complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GroupHolder">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:sbmadminservices72}group" minOccurs="0"/>
 *         &lt;element name="status" type="{urn:sbmadminservices72}Status" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}extendedData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupHolder", propOrder = { "group", "status", "extendedData" })
public class GroupHolder {

	// Wrapped in a JAXBElement because the schema refers to a global element. A null field leaves
	// group out of the XML, and when present the wrapper carries the element name and namespace.
	@XmlElementRef(name = "group", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<GroupInfo> group;
	// Default mapping with no annotation: each entry becomes one status element, written in list
	// order between group and extendedData. There is no setter, so callers fill the list through
	// getStatus().
	protected List<Status> status;
	@XmlElementRef(name = "extendedData", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<ExtendedData> extendedData;

	/**
	 * Gets the value of the group property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link GroupInfo }{@code >}
	 * 
	 */
	public JAXBElement<GroupInfo> getGroup() {
		return group;
	}

	/**
	 * Sets the value of the group property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link GroupInfo }{@code >}
	 * 
	 */
	public void setGroup(JAXBElement<GroupInfo> value) {
		this.group = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned
	 * list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the status property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getStatus().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link Status }
	 * 
	 * 
	 */
	public List<Status> getStatus() {
		// Created on first access so callers never see null. An untouched or empty list writes no
		// status elements.
		if (status == null) {
			status = new ArrayList<Status>();
		}
		// This is the list held by this object, not a copy, so whatever the caller adds here is
		// what gets marshalled.
		return this.status;
	}

	/**
	 * Gets the value of the extendedData property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	public JAXBElement<ExtendedData> getExtendedData() {
		return extendedData;
	}

	/**
	 * Sets the value of the extendedData property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	public void setExtendedData(JAXBElement<ExtendedData> value) {
		this.extendedData = value;
	}

}
