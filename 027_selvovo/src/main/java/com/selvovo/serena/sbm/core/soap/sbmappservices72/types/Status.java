/*
 * Models the status block of a service reply: a StatusEnum severity plus an optional code and
 * message, written in that order.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type Status (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Status", propOrder = { "status", "code", "message" })
public class Status implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // A plain enum field, so JAXB reads and writes it by StatusEnum's XmlEnumValue names, such as
    // IS-ERROR. It stays null when the element is absent.
    protected StatusEnum status;
    @XmlElementRef(name = "code", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> code;
    @XmlElementRef(name = "message", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> message;

    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum value) {
        this.status = value;
    }

    public JAXBElement<String> getCode() {
        return code;
    }

    public void setCode(JAXBElement<String> value) {
        this.code = value;
    }

    // Callers reading the text must null-check the wrapper before calling getValue(), because the
    // message element is optional.
    public JAXBElement<String> getMessage() {
        return message;
    }

    public void setMessage(JAXBElement<String> value) {
        this.message = value;
    }

}
