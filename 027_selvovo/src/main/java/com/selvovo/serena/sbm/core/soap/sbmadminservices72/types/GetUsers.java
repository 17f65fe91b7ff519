/*
 * Request body for the GetUsers root element. It carries the auth wrapper, a current-user flag, an
 * optional name search, a list of user identifiers and response options, marshalled in that order.
 */
package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type GetUsers (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "auth", "getCurrentUser", "searchByName", "user", "options" })
@XmlRootElement(name = "GetUsers")
public class GetUsers {

    @XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Auth> auth;
    // This is a primitive boolean, so it is written on every marshal and reads as false when never
    // set.
    protected boolean getCurrentUser;
    // A null wrapper leaves searchByName out of the request.
    @XmlElementRef(name = "searchByName", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> searchByName;
    // There is no setter; callers fill this list through getUser.
    protected List<UserIdentifier> user;
    @XmlElementRef(name = "options", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<UserResponseOptions> options;

    public JAXBElement<Auth> getAuth() {
        return auth;
    }

    public void setAuth(JAXBElement<Auth> value) {
        this.auth = value;
    }

    public boolean isGetCurrentUser() {
        return getCurrentUser;
    }

    public void setGetCurrentUser(boolean value) {
        this.getCurrentUser = value;
    }

    public JAXBElement<String> getSearchByName() {
        return searchByName;
    }

    public void setSearchByName(JAXBElement<String> value) {
        this.searchByName = value;
    }

    // Creates the list on the first call and returns that same instance each time, so the caller's
    // additions go straight into the request. A list that is still null or empty produces no user
    // elements.
    public List<UserIdentifier> getUser() {
        if (user == null) {
            user = new ArrayList<UserIdentifier>();
        }
        return this.user;
    }

    public JAXBElement<UserResponseOptions> getOptions() {
        return options;
    }

    public void setOptions(JAXBElement<UserResponseOptions> value) {
        this.options = value;
    }

}
