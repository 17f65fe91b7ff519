package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for EntityRightsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="EntityRightsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GlobalRights" type="{http://www.niku.com/xog}RightsType" minOccurs="0"/>
 *         &lt;element name="InstanceRights" type="{http://www.niku.com/xog}RightsType" minOccurs="0"/>
 *         &lt;element name="InstanceOBSRights" type="{http://www.niku.com/xog}RightsType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="complete" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityRightsType", propOrder = { "globalRights",
		"instanceRights", "instanceOBSRights" })
public class EntityRightsType {

	// All three rights elements are optional and share the RightsType type, so only the element
	// name tells them apart. They are written in propOrder sequence: GlobalRights, InstanceRights,
	// then InstanceOBSRights.
	@XmlElement(name = "GlobalRights")
	protected RightsType globalRights;
	@XmlElement(name = "InstanceRights")
	protected RightsType instanceRights;
	@XmlElement(name = "InstanceOBSRights")
	protected RightsType instanceOBSRights;
	@XmlAttribute
	protected Boolean complete;

	/**
	 * Gets the value of the globalRights property.
	 * 
	 * @return possible object is {@link RightsType }
	 * 
	 */
	public RightsType getGlobalRights() {
		return globalRights;
	}

	/**
	 * Sets the value of the globalRights property.
	 * 
	 * @param value
	 *            allowed object is {@link RightsType }
	 * 
	 */
	public void setGlobalRights(RightsType value) {
		this.globalRights = value;
	}

	/**
	 * Gets the value of the instanceRights property.
	 * 
	 * @return possible object is {@link RightsType }
	 * 
	 */
	public RightsType getInstanceRights() {
		return instanceRights;
	}

	/**
	 * Sets the value of the instanceRights property.
	 * 
	 * @param value
	 *            allowed object is {@link RightsType }
	 * 
	 */
	public void setInstanceRights(RightsType value) {
		this.instanceRights = value;
	}

	/**
	 * Gets the value of the instanceOBSRights property.
	 * 
	 * @return possible object is {@link RightsType }
	 * 
	 */
	public RightsType getInstanceOBSRights() {
		return instanceOBSRights;
	}

	/**
	 * Sets the value of the instanceOBSRights property.
	 * 
	 * @param value
	 *            allowed object is {@link RightsType }
	 * 
	 */
	public void setInstanceOBSRights(RightsType value) {
		this.instanceOBSRights = value;
	}

	/**
	 * Gets the value of the complete property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isComplete() {
		// An absent complete attribute reads as false here. The field stays null, though, so
		// marshalling still omits the attribute. setComplete(null) returns the object to that
		// state.
		if (complete == null) {
			return false;
		} else {
			return complete;
		}
	}

	/**
	 * Sets the value of the complete property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setComplete(Boolean value) {
		this.complete = value;
	}

}
