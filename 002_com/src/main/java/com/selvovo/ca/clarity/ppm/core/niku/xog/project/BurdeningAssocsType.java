package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BurdeningAssocsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="BurdeningAssocsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="BurdeningAssoc" type="{http://www.niku.com/xog}BurdeningAssocType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BurdeningAssocsType", propOrder = { "burdeningAssoc" })
public class BurdeningAssocsType {

	// Each item is written as its own BurdeningAssoc element, in singular form. A null list and an
	// empty list both write nothing.
	@XmlElement(name = "BurdeningAssoc")
	protected List<BurdeningAssocType> burdeningAssoc;

	/**
	 * Gets the value of the burdeningAssoc property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the burdeningAssoc property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getBurdeningAssoc().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link BurdeningAssocType }
	 * 
	 * 
	 */
	public List<BurdeningAssocType> getBurdeningAssoc() {
		// The list is created on first access, so callers never get null. It is the live field
		// that gets marshalled.
		if (burdeningAssoc == null) {
			burdeningAssoc = new ArrayList<BurdeningAssocType>();
		}
		return this.burdeningAssoc;
	}

}
