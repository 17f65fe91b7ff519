package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 				get group privileges; the result may be global, field, project, or
 * 				query 			privileges depending on the privilegeType passed in
 * 			
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="auth" type="{urn:sbmadminservices72}Auth" minOccurs="0"/&gt;
 *         &lt;element name="privilegeType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="objectId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="group" type="{urn:sbmadminservices72}GroupIdentifier" form="qualified" nillable="true"/&gt;
 *         &lt;element name="options" type="{urn:sbmadminservices72}Options" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "auth",
    "privilegeType",
    "objectId",
    "group",
    "options"
})
@XmlRootElement(name = "GetGroupPrivileges")
public class GetGroupPrivileges {

    // The optional request elements are all wrapped, so a null field means the element is omitted.
    // Each name and namespace must match a registered element declaration.
    @XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Auth> auth;
    // Per the class comment, this value decides whether global, field, project or query privileges
    // come back. It is a plain string, not an enum, so no value is checked before sending.
    @XmlElementRef(name = "privilegeType", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> privilegeType;
    // Null omits objectId. A wrapper holding a null value writes it as nil instead.
    @XmlElementRef(name = "objectId", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> objectId;
    // Required but nillable, so this field is not wrapped: a null group is still written, as an
    // element with xsi:nil="true", rather than left out.
    @XmlElement(required = true, nillable = true)
    protected GroupIdentifier group;
    // Null omits options from the request.
    @XmlElementRef(name = "options", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Options> options;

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
     * Gets the value of the privilegeType property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getPrivilegeType() {
        return privilegeType;
    }

    /**
     * Sets the value of the privilegeType property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setPrivilegeType(JAXBElement<String> value) {
        this.privilegeType = value;
    }

    /**
     * Gets the value of the objectId property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getObjectId() {
        return objectId;
    }

    /**
     * Sets the value of the objectId property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setObjectId(JAXBElement<String> value) {
        this.objectId = value;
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
        // Returns null both when no group was set and when a received element was nil. The two
        // cases cannot be told apart here.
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
     * Gets the value of the options property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Options }{@code >}
     *     
     */
    public JAXBElement<Options> getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Options }{@code >}
     *     
     */
    public void setOptions(JAXBElement<Options> value) {
        this.options = value;
    }

}
