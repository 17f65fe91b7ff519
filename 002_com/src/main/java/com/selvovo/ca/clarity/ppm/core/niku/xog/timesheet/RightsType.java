package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RightsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RightsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:xog:admin:timesheet}Right" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="completed" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="complete" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RightsType", propOrder = { "right" })
public class RightsType {

	// A live list created on demand. Right items are written in list order.
	@XmlElement(name = "Right")
	protected List<RightType> right;
	// completed and complete are separate attributes, and neither setter touches the other.
	@XmlAttribute(name = "completed")
	protected Boolean completed;
	@XmlAttribute(name = "complete")
	protected Boolean complete;

	/**
	 * Gets the value of the right property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the right property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRight().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link RightType }
	 * 
	 * 
	 */
	public List<RightType> getRight() {
		if (right == null) {
			right = new ArrayList<RightType>();
		}
		return this.right;
	}

	/**
	 * Gets the value of the completed property.
	 * 
	 */
	public boolean isCompleted() {
		// An absent attribute and an explicit false read the same through this getter; only the
		// field itself tells them apart.
		if (completed == null) {
			return false;
		} else {
			return completed;
		}
	}

	/**
	 * Sets the value of the completed property.
	 * 
	 */
	public void setCompleted(Boolean value) {
		// Taking a Boolean lets null clear the attribute, which then reads back as false.
		this.completed = value;
	}

	/**
	 * Gets the value of the complete property.
	 * 
	 */
	public boolean isComplete() {
		// Same rule as isCompleted: null reads as false.
		if (complete == null) {
			return false;
		} else {
			return complete;
		}
	}

	/**
	 * Sets the value of the complete property.
	 * 
	 */
	public void setComplete(Boolean value) {
		this.complete = value;
	}

}
