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
 * Java class for SecurityType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SecurityType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:xog:admin:timesheet}OBSSecurity" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{urn:xog:admin:timesheet}GroupSecurity" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{urn:xog:admin:timesheet}UserSecurity" maxOccurs="unbounded" minOccurs="0"/>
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
@XmlType(name = "SecurityType", propOrder = { "obsSecurity", "groupSecurity", "userSecurity" })
public class SecurityType {

	// propOrder writes every OBSSecurity item, then every GroupSecurity item, then every
	// UserSecurity item. Order is kept within each list, but the order of adds across lists is
	// not.
	@XmlElement(name = "OBSSecurity")
	protected List<OBSSecurityType> obsSecurity;
	@XmlElement(name = "GroupSecurity")
	protected List<GroupSecurityType> groupSecurity;
	@XmlElement(name = "UserSecurity")
	protected List<UserSecurityType> userSecurity;
	// A wrapper type, so an absent attribute can be stored as null.
	@XmlAttribute(name = "complete")
	protected Boolean complete;

	/**
	 * Gets the value of the obsSecurity property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the obsSecurity property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getOBSSecurity().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link OBSSecurityType }
	 * 
	 * 
	 */
	public List<OBSSecurityType> getOBSSecurity() {
		// A live list made on demand. The getter never returns null, and an empty list writes no
		// elements.
		if (obsSecurity == null) {
			obsSecurity = new ArrayList<OBSSecurityType>();
		}
		return this.obsSecurity;
	}

	/**
	 * Gets the value of the groupSecurity property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the groupSecurity property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getGroupSecurity().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link GroupSecurityType }
	 * 
	 * 
	 */
	public List<GroupSecurityType> getGroupSecurity() {
		// Created the same lazy way; adding here never affects the other two lists.
		if (groupSecurity == null) {
			groupSecurity = new ArrayList<GroupSecurityType>();
		}
		return this.groupSecurity;
	}

	/**
	 * Gets the value of the userSecurity property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the userSecurity property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getUserSecurity().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link UserSecurityType }
	 * 
	 * 
	 */
	public List<UserSecurityType> getUserSecurity() {
		if (userSecurity == null) {
			userSecurity = new ArrayList<UserSecurityType>();
		}
		return this.userSecurity;
	}

	/**
	 * Gets the value of the complete property.
	 * 
	 */
	public boolean isComplete() {
		// Null reads as false, so an absent attribute and an explicit false cannot be told apart
		// through this getter.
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
		// Passing null removes the attribute from the written XML.
		this.complete = value;
	}

}
