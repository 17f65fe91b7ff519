package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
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
 *         &lt;element name="searchByName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="group" type="{urn:sbmadminservices72}GroupIdentifier" maxOccurs="unbounded" minOccurs="0" form="qualified"/&gt;
 *         &lt;element name="options" type="{urn:sbmadminservices72}MultipleOptions" minOccurs="0"/&gt;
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
    "searchByName",
    "group",
    "options"
})
@XmlRootElement(name = "GetGroups")
public class GetGroups {

    // Null omits auth from the request. A wrapper with a null value writes a nil element instead.
    @XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Auth> auth;
    // Null leaves searchByName out of the request. A wrapper with a null value sends it as nil
    // instead.
    @XmlElementRef(name = "searchByName", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> searchByName;
    // A repeated element with no wrapper: each entry writes one group element, and a null or empty
    // list writes none, which matches minOccurs 0. There is no setter, so callers fill the list
    // through getGroup().
    protected List<GroupIdentifier> group;
    // Takes MultipleOptions, unlike the single-object requests, which take Options. Null omits it.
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
     * Gets the value of the searchByName property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getSearchByName() {
        return searchByName;
    }

    /**
     * Sets the value of the searchByName property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setSearchByName(JAXBElement<String> value) {
        this.searchByName = value;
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
     * {@link GroupIdentifier }
     * 
     * 
     */
    public List<GroupIdentifier> getGroup() {
        // Created on first access, so the returned list is the one that gets marshalled. Changes
        // to it show up in the request.
        if (group == null) {
            group = new ArrayList<GroupIdentifier>();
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
