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
 *         &lt;element ref="{urn:sbmadminservices72}templateUser" minOccurs="0"/>
 *         &lt;element name="cloneGroups" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element name="updateIfExists" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="user" type="{urn:sbmadminservices72}UserInfo" maxOccurs="unbounded"/>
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
    "templateUser",
    "cloneGroups",
    "updateIfExists",
    "user",
    "options"
})
@XmlRootElement(name = "CreateUsers")
public class CreateUsers {

    // A null auth omits the element from the request.
    @XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Auth> auth;
    @XmlElementRef(name = "templateUser", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<UserIdentifier> templateUser;
    // A primitive whose Java default, false, matches the annotated default. It is therefore always
    // sent, as false unless set.
    @XmlElement(defaultValue = "false")
    protected boolean cloneGroups;
    // Always written. False unless set, since the schema gives no default.
    protected boolean updateIfExists;
    // The schema asks for at least one user element. An empty list sends none, and this class does
    // not check that.
    @XmlElement(required = true)
    protected List<UserInfo> user;
    // Typed as UserResponseOptions, distinct from the Options and MultipleOptions used by the
    // other requests.
    @XmlElementRef(name = "options", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<UserResponseOptions> options;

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
     * Gets the value of the templateUser property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link UserIdentifier }{@code >}
     *     
     */
    public JAXBElement<UserIdentifier> getTemplateUser() {
        return templateUser;
    }

    /**
     * Sets the value of the templateUser property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link UserIdentifier }{@code >}
     *     
     */
    public void setTemplateUser(JAXBElement<UserIdentifier> value) {
        this.templateUser = value;
    }

    /**
     * Gets the value of the cloneGroups property.
     * 
     */
    public boolean isCloneGroups() {
        return cloneGroups;
    }

    /**
     * Sets the value of the cloneGroups property.
     * 
     */
    public void setCloneGroups(boolean value) {
        this.cloneGroups = value;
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
     * Gets the value of the user property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the user property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUser().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UserInfo }
     * 
     * 
     */
    public List<UserInfo> getUser() {
        // Lazily created, so the getter never returns null. The returned list is the one that gets
        // marshalled.
        if (user == null) {
            user = new ArrayList<UserInfo>();
        }
        return this.user;
    }

    /**
     * Gets the value of the options property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link UserResponseOptions }{@code >}
     *     
     */
    public JAXBElement<UserResponseOptions> getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link UserResponseOptions }{@code >}
     *     
     */
    public void setOptions(JAXBElement<UserResponseOptions> value) {
        this.options = value;
    }

}
