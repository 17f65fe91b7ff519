package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type Logout (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "auth", "options" })
@XmlRootElement(name = "Logout")
public class Logout {

    @XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Auth> auth;
    @XmlElementRef(name = "options", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Options> options;

    public JAXBElement<Auth> getAuth() {
        return auth;
    }

    public void setAuth(JAXBElement<Auth> value) {
        this.auth = value;
    }

    public JAXBElement<Options> getOptions() {
        return options;
    }

    public void setOptions(JAXBElement<Options> value) {
        this.options = value;
    }

}
