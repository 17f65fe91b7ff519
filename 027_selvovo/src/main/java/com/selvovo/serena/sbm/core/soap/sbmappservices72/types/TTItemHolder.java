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
 * <p>
 * Java class for TTItemHolder complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TTItemHolder", propOrder = { "item", "status", "extendedData" })
public class TTItemHolder implements Serializable {

	// Keep this value fixed so earlier serialized instances still deserialize.
	private final static long serialVersionUID = -7946210449913835927L;
	// Null omits the item element. A JAXBElement can instead mark it nil.
	@XmlElementRef(name = "item", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<TTItem> item;
	// Each entry becomes one status element, written after item and before extendedData.
	protected List<Status> status;
	@XmlElementRef(name = "extendedData", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<ExtendedData> extendedData;

	/**
	 * Gets the value of the item property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link TTItem }{@code >}
	 * 
	 */
	public JAXBElement<TTItem> getItem() {
		return item;
	}

	/**
	 * Sets the value of the item property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link TTItem }{@code >}
	 * 
	 */
	public void setItem(JAXBElement<TTItem> value) {
		this.item = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the status property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getStatus().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Status }
	 * 
	 * 
	 */
	public List<Status> getStatus() {
		// The field stays null until the first call. After that, the same live list is returned
		// every time.
		if (status == null) {
			status = new ArrayList<Status>();
		}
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
