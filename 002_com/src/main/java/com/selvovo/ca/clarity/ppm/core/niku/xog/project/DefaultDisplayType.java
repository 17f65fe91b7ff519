package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *          The definition of the LayoutQuery. The default display data.
 * 
 *          <p>
 *          Java class for DefaultDisplayType complex type.
 * 
 *          <p>
 *          The following schema fragment specifies the expected content
 *          contained within this class.
 * 
 *          <pre>
 * &lt;complexType name="DefaultDisplayType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ViewFieldDescriptor" type="{http://niku.com/xog}ViewFieldDescriptorType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="sequence" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultDisplayType", propOrder = { "viewFieldDescriptor" })
public class DefaultDisplayType {

	// The descriptors are written in list order. propOrder names this as the only child element.
	protected List<ViewFieldDescriptorType> viewFieldDescriptor;
	// BigInteger leaves the value unbounded. The schema limits it to non-negative, but a negative
	// value set here is not rejected.
	@XmlAttribute
	protected BigInteger sequence;

	/**
	 * Gets the value of the viewFieldDescriptor property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the viewFieldDescriptor property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getViewFieldDescriptor().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ViewFieldDescriptorType }
	 * 
	 * 
	 */
	public List<ViewFieldDescriptorType> getViewFieldDescriptor() {
		// Lazy creation keeps the getter non-null. An empty list writes no descriptor elements.
		if (viewFieldDescriptor == null) {
			viewFieldDescriptor = new ArrayList<ViewFieldDescriptorType>();
		}
		return this.viewFieldDescriptor;
	}

	/**
	 * Gets the value of the sequence property.
	 * 
	 * possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getSequence() {
		// null means the attribute was absent or never set; no default is substituted.
		return sequence;
	}

	/**
	 * Sets the value of the sequence property.
	 * 
	 * allowed object is {@link BigInteger }
	 * 
	 */
	public void setSequence(BigInteger value) {
		this.sequence = value;
	}

}
