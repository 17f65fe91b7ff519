/*
 * Carries one user's profile for the admin service: an identifier, email, CC email and phone
 * strings, a time zone, a locale, a namespace name, references to a contact and a preferred
 * solution, and extended data. Every field is an optional JAXBElement written in the propOrder
 * sequence, so a null field drops its element from the XML. A caller that reads a field has to
 * check both the wrapper and its value. Getters and setters only read or replace the field, with
 * no copying or validation.
 */
package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type UserInfo (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserInfo", propOrder = { "id", "email", "emailCC", "timezone", "locale", "namespaceName", "phoneNumber", "contact", "preferredSolution", "extendedData" })
public class UserInfo implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // The identity is a nested UserIdentifier object, not a scalar, so it is written through that
    // type's own element mapping.
    @XmlElementRef(name = "id", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<UserIdentifier> id;
    @XmlElementRef(name = "email", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> email;
    @XmlElementRef(name = "emailCC", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> emailCC;
    // timezone and locale are free strings; this class checks no format, so whatever the caller
    // sets is sent unchanged.
    @XmlElementRef(name = "timezone", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> timezone;
    @XmlElementRef(name = "locale", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> locale;
    @XmlElementRef(name = "namespaceName", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> namespaceName;
    @XmlElementRef(name = "phoneNumber", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> phoneNumber;
    // contact and preferredSolution hold identifier objects, not full records, so changing either
    // one means setting a new wrapper built around another identifier.
    @XmlElementRef(name = "contact", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ContactIdentifier> contact;
    @XmlElementRef(name = "preferredSolution", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<SolutionIdentifier> preferredSolution;
    @XmlElementRef(name = "extendedData", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ExtendedData> extendedData;

    public JAXBElement<UserIdentifier> getId() {
        return id;
    }

    // Each setter replaces the whole wrapper, and passing null leaves that element out of the next
    // marshalled message.
    public void setId(JAXBElement<UserIdentifier> value) {
        this.id = value;
    }

    public JAXBElement<String> getEmail() {
        return email;
    }

    public void setEmail(JAXBElement<String> value) {
        this.email = value;
    }

    public JAXBElement<String> getEmailCC() {
        return emailCC;
    }

    public void setEmailCC(JAXBElement<String> value) {
        this.emailCC = value;
    }

    public JAXBElement<String> getTimezone() {
        return timezone;
    }

    public void setTimezone(JAXBElement<String> value) {
        this.timezone = value;
    }

    public JAXBElement<String> getLocale() {
        return locale;
    }

    public void setLocale(JAXBElement<String> value) {
        this.locale = value;
    }

    public JAXBElement<String> getNamespaceName() {
        return namespaceName;
    }

    public void setNamespaceName(JAXBElement<String> value) {
        this.namespaceName = value;
    }

    public JAXBElement<String> getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(JAXBElement<String> value) {
        this.phoneNumber = value;
    }

    public JAXBElement<ContactIdentifier> getContact() {
        return contact;
    }

    public void setContact(JAXBElement<ContactIdentifier> value) {
        this.contact = value;
    }

    public JAXBElement<SolutionIdentifier> getPreferredSolution() {
        return preferredSolution;
    }

    public void setPreferredSolution(JAXBElement<SolutionIdentifier> value) {
        this.preferredSolution = value;
    }

    // extendedData uses the same type as the extendedData members of Status and UserSolutionData.
    // The getter returns the stored wrapper itself, so a change made through it shows up in this
    // object.
    public JAXBElement<ExtendedData> getExtendedData() {
        return extendedData;
    }

    public void setExtendedData(JAXBElement<ExtendedData> value) {
        this.extendedData = value;
    }

}
