package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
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
 *         &lt;element name="auth" type="{urn:sbmadminservices72}Auth" minOccurs="0"/>
 *         &lt;element name="group" type="{urn:sbmadminservices72}GroupIdentifier" nillable="true"/>
 *         &lt;element name="privilege" type="{urn:sbmadminservices72}PrivilegeInfo" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "auth",
    "group",
    "privilege"
})
@XmlRootElement(name = "SetGroupPrivileges")
public class SetGroupPrivileges {

    // auth is optional, and null leaves it out of the request. Any wrapper must be named "auth" in
    // namespace "urn:sbmadminservices72" for @XmlElementRef to map it.
    @XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Auth> auth;
    // Required and nillable. A null group is written as an xsi:nil element rather than dropped, so
    // the element is always present.
    @XmlElement(required = true, nillable = true)
    protected GroupIdentifier group;
    // The schema needs at least one privilege (maxOccurs unbounded, no minOccurs 0). JAXB does not
    // enforce this, and a null or empty list marshals with no privilege element at all.
    @XmlElement(required = true)
    protected List<PrivilegeInfo> privilege;

    /**
     * Gets the value of the auth property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Auth }{@code >}
     *     
     */
    public JAXBElement<Auth> getAuth() {
        return auth;
    }

    /**
     * Sets the value of the auth property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Auth }{@code >}
     *     
     */
    public void setAuth(JAXBElement<Auth> value) {
        this.auth = value;
    }

    /**
     * Gets the value of the group property.
     * 
     * @return
     *     possible object is
     *     {@link GroupIdentifier }
     *     
     */
    public GroupIdentifier getGroup() {
        return group;
    }

    /**
     * Sets the value of the group property.
     * 
     * @param value
     *     allowed object is
     *     {@link GroupIdentifier }
     *     
     */
    public void setGroup(GroupIdentifier value) {
        this.group = value;
    }

    /**
     * Gets the value of the privilege property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the privilege property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPrivilege().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PrivilegeInfo }
     * 
     * 
     */
    public List<PrivilegeInfo> getPrivilege() {
        // The list is created on first access so callers can add items directly. It is the same
        // instance that is later marshalled, and it never comes back null.
        if (privilege == null) {
            privilege = new ArrayList<PrivilegeInfo>();
        }
        return this.privilege;
    }

}
