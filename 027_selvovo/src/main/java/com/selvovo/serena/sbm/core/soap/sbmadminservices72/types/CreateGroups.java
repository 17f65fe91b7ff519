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
 *         &lt;element ref="{urn:sbmadminservices72}auth" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}templateGroup" minOccurs="0"/>
 *         &lt;element name="updateIfExists" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="group" type="{urn:sbmadminservices72}GroupInfo" maxOccurs="unbounded"/>
 *         &lt;element ref="{urn:sbmadminservices72}options" minOccurs="0"/>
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
    "templateGroup",
    "updateIfExists",
    "group",
    "options"
})
@XmlRootElement(name = "CreateGroups")
public class CreateGroups {

    // A null auth omits the element entirely, and the request then carries no credentials.
    @XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Auth> auth;
    @XmlElementRef(name = "templateGroup", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<GroupIdentifier> templateGroup;
    // A primitive, so it is always written. It is false unless set, because the schema gives it no
    // default.
    protected boolean updateIfExists;
    // The schema asks for at least one group element. An empty or never-touched list produces
    // none, and nothing here rejects that.
    @XmlElement(required = true)
    protected List<GroupInfo> group;
    // Uses MultipleOptions, not the Options type used by the single-item requests.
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
     * Gets the value of the templateGroup property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link GroupIdentifier }{@code >}
     *     
     */
    public JAXBElement<GroupIdentifier> getTemplateGroup() {
        return templateGroup;
    }

    /**
     * Sets the value of the templateGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link GroupIdentifier }{@code >}
     *     
     */
    public void setTemplateGroup(JAXBElement<GroupIdentifier> value) {
        this.templateGroup = value;
    }

    /**
     * Gets the value of the updateIfExists property.
     * 
     */
    public boolean isUpdateIfExists() {
        return updateIfExists;
    }

    /**
     * Sets the value of the updateIfExists property.
     * 
     */
    public void setUpdateIfExists(boolean value) {
        this.updateIfExists = value;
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
        // Created on first access, so callers always get a list rather than null. Changes to the
        // returned list go straight into this request.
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
