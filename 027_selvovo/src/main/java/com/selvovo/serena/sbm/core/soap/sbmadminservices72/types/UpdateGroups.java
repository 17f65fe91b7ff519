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
 *         &lt;element name="allowEmptyValues" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element name="group" type="{urn:sbmadminservices72}GroupInfo" maxOccurs="unbounded"/>
 *         &lt;element name="options" type="{urn:sbmadminservices72}MultipleOptions" minOccurs="0"/>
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
    "allowEmptyValues",
    "group",
    "options"
})
@XmlRootElement(name = "UpdateGroups")
public class UpdateGroups {

    // Optional. Null leaves auth out, and a wrapper must be named "auth" in namespace
    // "urn:sbmadminservices72" for @XmlElementRef to map it.
    @XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Auth> auth;
    // defaultValue applies only when an empty allowEmptyValues element is unmarshalled. As a
    // primitive, the field is always marshalled, so an unset instance sends an explicit false.
    @XmlElement(defaultValue = "false")
    protected boolean allowEmptyValues;
    // The schema expects one or more group entries. Nothing here enforces that, and a null or
    // empty list sends the request without any group element.
    @XmlElement(required = true)
    protected List<GroupInfo> group;
    // Optional. Null omits options, and the element is always written last. A wrapper must carry
    // the name "options" in the service namespace.
    @XmlElementRef(name = "options", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<MultipleOptions> options;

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
     * Gets the value of the allowEmptyValues property.
     * 
     */
    public boolean isAllowEmptyValues() {
        return allowEmptyValues;
    }

    /**
     * Sets the value of the allowEmptyValues property.
     * 
     */
    public void setAllowEmptyValues(boolean value) {
        this.allowEmptyValues = value;
    }

    /**
     * Gets the value of the group property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the group property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GroupInfo }
     * 
     * 
     */
    public List<GroupInfo> getGroup() {
        // Lazy creation keeps the getter from returning null. The live list it returns is the one
        // marshalled, so groups are added through it.
        if (group == null) {
            group = new ArrayList<GroupInfo>();
        }
        return this.group;
    }

    /**
     * Gets the value of the options property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link MultipleOptions }{@code >}
     *     
     */
    public JAXBElement<MultipleOptions> getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link MultipleOptions }{@code >}
     *     
     */
    public void setOptions(JAXBElement<MultipleOptions> value) {
        this.options = value;
    }

}
