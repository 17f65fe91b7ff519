package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *                 Information about the object to which suppliedobject instanceCode
 * 						is associated with.
 * 				
 * 
 * <p>Java class for SecurityType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SecurityType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="OBSSecurity" type="{}OBSSecurityType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="GroupSecurity" type="{}GroupSecurityType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="UserSecurity" type="{}UserSecurityType" maxOccurs="unbounded" minOccurs="0"/>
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

	// Elements are written in propOrder: every OBSSecurity, then every GroupSecurity, then every
	// UserSecurity, as the schema sequence requires. The names are given explicitly because their
	// case differs from the field names.
	@XmlElement(name = "OBSSecurity")
	protected List<OBSSecurityType> obsSecurity;
	@XmlElement(name = "GroupSecurity")
	protected List<GroupSecurityType> groupSecurity;
	@XmlElement(name = "UserSecurity")
	protected List<UserSecurityType> userSecurity;
	// The Boolean wrapper lets an absent attribute stay null. A null value leaves the attribute
	// out of the output.
	@XmlAttribute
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
		// Created on first use, so the getter never returns null. Items added to the returned list
		// are the ones that get marshalled.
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
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isComplete() {
		// An absent attribute reads as false, so this getter cannot tell an unset flag from an
		// explicit false. After setComplete(null) it still reports false, while no attribute is
		// written.
		if (complete == null) {
			return false;
		}
		else {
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
