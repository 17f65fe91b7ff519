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
 * Fields are bound directly, so propOrder alone sets the order of elements in the XML. Reordering
 * it changes the message that is sent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "auth", "allowEmptyValues", "groupAction", "user", "options" })
@XmlRootElement(name = "UpdateUsers")
public class UpdateUsers {

    // Null leaves auth out of the message. A value must be a JAXBElement named auth in
    // urn:sbmadminservices72.
    @XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Auth> auth;
    // Being a primitive, this is always marshalled and cannot be left out. It reads false unless
    // set.
    @XmlElement(defaultValue = "false")
    protected boolean allowEmptyValues;
    // Marked required, but the setter does not check it, so callers must set it before sending.
    @XmlElement(required = true)
    protected GroupListAction groupAction;
    @XmlElement(required = true)
    protected List<UserInfo> user;
    // Null omits options. When set, the response options also carry multiOption for a call that
    // updates many users.
    @XmlElementRef(name = "options", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<UserResponseOptions> options;

    /**
     * Gets the value of the auth property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link Auth }{@code >}
     * 
     */
    public JAXBElement<Auth> getAuth() {
        return auth;
    }

    /**
     * Sets the value of the auth property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link Auth }{@code >}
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
     * Gets the value of the groupAction property.
     * 
     * @return possible object is {@link GroupListAction }
     * 
     */
    public GroupListAction getGroupAction() {
        return groupAction;
    }

    /**
     * Sets the value of the groupAction property.
     * 
     * @param value
     *            allowed object is {@link GroupListAction }
     * 
     */
    public void setGroupAction(GroupListAction value) {
        this.groupAction = value;
    }

    /**
     * Gets the value of the user property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the user property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getUser().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link UserInfo }
     * 
     * 
     */
    public List<UserInfo> getUser() {
        // Created on first use, so a message with no user elements still gives an empty,
        // modifiable list, never null.
        if (user == null) {
            user = new ArrayList<UserInfo>();
        }
        return this.user;
    }

    /**
     * Gets the value of the options property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link UserResponseOptions }{@code >}
     * 
     */
    public JAXBElement<UserResponseOptions> getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link UserResponseOptions }{@code >}
     * 
     */
    public void setOptions(JAXBElement<UserResponseOptions> value) {
        this.options = value;
    }

}
