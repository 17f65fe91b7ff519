package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * One result for one user: the user data, any status entries and optional extended data, in that
 * element order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserHolder", propOrder = { "user", "status", "extendedData" })
public class UserHolder {

    // Null means no user element appeared. The wrapper keeps the element name alongside the
    // UserInfo value.
    @XmlElementRef(name = "user", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<UserInfo> user;
    // With no annotation, field access still maps this to repeated status elements in the package
    // namespace.
    protected List<Status> status;
    @XmlElementRef(name = "extendedData", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ExtendedData> extendedData;

    /**
     * Gets the value of the user property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link UserInfo }{@code >}
     * 
     */
    public JAXBElement<UserInfo> getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link UserInfo }{@code >}
     * 
     */
    public void setUser(JAXBElement<UserInfo> value) {
        this.user = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the status property.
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
        // Created on first use. An empty list means no status was sent, and changes to it are
        // marshalled with the object.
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
