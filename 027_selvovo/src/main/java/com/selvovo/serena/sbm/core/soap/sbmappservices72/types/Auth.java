/*
 * Bundles the credentials sent with an application-service call: a user id, a password, a host
 * name and an optional user id to log in as. Each value is an optional JAXBElement<String>,
 * written in the order userId, password, hostname, loginAsUserId. The accessors only get or
 * replace the wrapper.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type Auth (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Auth", propOrder = { "userId", "password", "hostname", "loginAsUserId" })
public class Auth implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    @XmlElementRef(name = "userId", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> userId;
    // The password is kept as an ordinary string inside its wrapper and is written into the
    // message as element text when marshalled.
    @XmlElementRef(name = "password", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> password;
    @XmlElementRef(name = "hostname", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> hostname;
    // loginAsUserId is set independently of userId, and leaving it null omits its element
    // entirely.
    @XmlElementRef(name = "loginAsUserId", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> loginAsUserId;

    // Getters return the stored wrapper itself, so a caller that changes its value also changes
    // what this Auth will send.
    public JAXBElement<String> getUserId() {
        return userId;
    }

    public void setUserId(JAXBElement<String> value) {
        this.userId = value;
    }

    public JAXBElement<String> getPassword() {
        return password;
    }

    public void setPassword(JAXBElement<String> value) {
        this.password = value;
    }

    public JAXBElement<String> getHostname() {
        return hostname;
    }

    public void setHostname(JAXBElement<String> value) {
        this.hostname = value;
    }

    public JAXBElement<String> getLoginAsUserId() {
        return loginAsUserId;
    }

    public void setLoginAsUserId(JAXBElement<String> value) {
        this.loginAsUserId = value;
    }

}
