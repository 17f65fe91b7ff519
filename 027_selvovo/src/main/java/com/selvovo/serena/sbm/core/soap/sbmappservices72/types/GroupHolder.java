package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for GroupHolder complex type.
 * 
 * &lt;p&gt;The following schema fragment specifies the expected content
 * contained within this class.
 * 
 * &lt;pre&gt;
 * &amp;lt;complexType name="GroupHolder"&amp;gt;
 *   &amp;lt;complexContent&amp;gt;
 *     &amp;lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&amp;gt;
 *       &amp;lt;sequence&amp;gt;
 *         &amp;lt;element name="group" type="{urn:sbmappservices72}GroupInfo" minOccurs="0"/&amp;gt;
 *         &amp;lt;element name="status" type="{urn:sbmappservices72}Status" maxOccurs="unbounded" minOccurs="0"/&amp;gt;
 *         &amp;lt;element name="extendedData" type="{urn:sbmappservices72}ExtendedData" minOccurs="0"/&amp;gt;
 *       &amp;lt;/sequence&amp;gt;
 *     &amp;lt;/restriction&amp;gt;
 *   &amp;lt;/complexContent&amp;gt;
 * &amp;lt;/complexType&amp;gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupHolder", propOrder = { "group", "status", "extendedData" })
public class GroupHolder implements Serializable {

	// Keep this value unless fields change incompatibly, since a mismatch rejects earlier
	// serialized instances.
	private static final long serialVersionUID = -7946210449913835927L;
	// Null leaves out the group element. A set wrapper must be named group in urn:sbmappservices72
	// to satisfy this reference, and group is written first.
	@XmlElementRef(name = "group", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<GroupInfo> group;
	// Unannotated, so each entry marshals as a status element between group and extendedData. A
	// null or empty list writes none, which the schema allows.
	protected List<Status> status;
	// Null omits extendedData. A non-null wrapper must be named extendedData in
	// urn:sbmappservices72, and the element is always written last.
	@XmlElementRef(name = "extendedData", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<ExtendedData> extendedData;

	/**
	 * Gets the value of the group property.
	 * 
	 * @return possible object is {@link JAXBElement
	 *         &lt;GroupInfo&gt;}
	 * 
	 */
	public JAXBElement<GroupInfo> getGroup() {
		return group;
	}

	/**
	 * Sets the value of the group property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement
	 *            &lt;GroupInfo&gt;}
	 * 
	 */
	public void setGroup(JAXBElement<GroupInfo> value) {
		this.group = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * &lt;p&gt;This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * &lt;CODE&gt;set&lt;/CODE&gt; method for the status property.
	 * 
	 * &lt;p&gt;For example, to add a new item, do as follows:
	 * 
	 * &lt;pre&gt;
	 * getStatus().add(newItem);
	 * &lt;/pre&gt;
	 * 
	 * 
	 * &lt;p&gt;Objects of the following type(s) are allowed in the list {@link Status}
	 * 
	 * 
	 */
	public List<Status> getStatus() {
		// Lazy creation keeps this getter from returning null. All status changes go through this
		// live list, as there is no setter.
		if (status == null) {
			status = new ArrayList<Status>();
		}
		return this.status;
	}

	/**
	 * Gets the value of the extendedData property.
	 * 
	 * @return possible object is {@link JAXBElement
	 *         &lt;ExtendedData&gt;}
	 * 
	 */
	public JAXBElement<ExtendedData> getExtendedData() {
		return extendedData;
	}

	/**
	 * Sets the value of the extendedData property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement
	 *            &lt;ExtendedData&gt;}
	 * 
	 */
	public void setExtendedData(JAXBElement<ExtendedData> value) {
		this.extendedData = value;
	}

}
